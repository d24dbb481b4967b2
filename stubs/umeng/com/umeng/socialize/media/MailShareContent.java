// Stand-in for Umeng share/sign-in in this project: content shared on email.
package com.umeng.socialize.media;

public class MailShareContent extends ShareContent {

    public MailShareContent() {
        super("email");
    }
}
