// Stand-in for Umeng share/sign-in in this project: content shared on qq.
package com.umeng.socialize.media;

public class QQShareContent extends ShareContent {

    public QQShareContent() {
        super("qq");
    }
}
