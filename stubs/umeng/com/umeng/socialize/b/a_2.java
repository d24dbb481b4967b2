// Stand-in for Umeng share/sign-in in this project: the error an auth listener receives.
package com.umeng.socialize.b;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
