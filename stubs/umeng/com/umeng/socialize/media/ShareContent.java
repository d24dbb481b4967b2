// Stand-in for Umeng share/sign-in in this project: what is shared on one platform (title, text, link, image).
package com.umeng.socialize.media;

public class ShareContent {

    /** The platform this content is for: qq, qzone, weixin, weixin_circle or email. */
    public final String platform;
    public String title;
    public String text;
    public String targetUrl;
    public UMImage image;

    protected ShareContent(String platform) {
        this.platform = platform;
    }

    /** Sets the text. */
    public void d(String text) {
        this.text = text;
    }

    /** Sets the title. */
    public void a(String title) {
        this.title = title;
    }

    /** Sets the link. */
    public void b(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /** Sets the image. */
    public void a(UMImage image) {
        this.image = image;
    }
}
