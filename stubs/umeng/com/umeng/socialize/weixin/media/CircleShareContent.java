// Stand-in for Umeng share/sign-in in this project: content shared on weixin_circle.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class CircleShareContent extends ShareContent {

    public CircleShareContent() {
        super("weixin_circle");
    }
}
