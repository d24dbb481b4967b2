// Stand-in for Umeng share/sign-in in this project: content shared on weixin.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {

    public WeiXinShareContent() {
        super("weixin");
    }
}
