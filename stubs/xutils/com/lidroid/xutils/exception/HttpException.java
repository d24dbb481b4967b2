// Replacement of xUtils 2 for this project: the checked exception HttpUtils.sendSync throws.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
