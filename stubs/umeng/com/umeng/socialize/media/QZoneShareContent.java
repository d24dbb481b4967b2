// Stand-in for Umeng share/sign-in in this project: content shared on qzone.
package com.umeng.socialize.media;

public class QZoneShareContent extends ShareContent {

    public QZoneShareContent() {
        super("qzone");
    }
}
