// Stand-in for Umeng share/sign-in in this project: keeps what is to be shared and reports it; signs in from system properties.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.b.a_2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    /** What the last opened share was given; null until a share is opened. */
    public static volatile Share lastShared;

    /** Platforms added to the share panel by the handlers' i(), in order. */
    public static final Set<String> platforms = Collections.synchronizedSet(new LinkedHashSet<String>());

    private final SocializeConfig config = new SocializeConfig();
    private final Map<String, ShareContent> contents = new LinkedHashMap<String, ShareContent>();
    private String text;

    public SocializeConfig getConfig() {
        return config;
    }

    /** Same as getConfig. */
    public SocializeConfig c() {
        return config;
    }

    /** Sets the content shared on the content's platform. */
    public void a(ShareContent content) {
        contents.put(content.platform, content);
    }

    /** Sets the text shared where no platform content is set. */
    public void a(String text) {
        this.text = text;
    }

    /** Opens the share: nothing is shown; what was given is kept in lastShared. */
    public void a(Activity activity, boolean forceLogin) {
        lastShared = new Share(text, new ArrayList<String>(platforms),
                new LinkedHashMap<String, ShareContent>(contents));
    }

    /**
     * Signs in on the main thread: onStart, then onComplete with a Bundle of uid, access_token and expires_in from
     * the system properties umeng.signin.uid, umeng.signin.token and umeng.signin.expires (read now), or onError
     * when umeng.signin.uid is not set.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        // Signs in without showing any platform screen, unlike Umeng, which opens the chosen
        // platform's own authorization; here the account comes only from system properties.
        final String uid = System.getProperty("umeng.signin.uid");
        final String token = System.getProperty("umeng.signin.token");
        final String expires = System.getProperty("umeng.signin.expires");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.b(platform);
                if (uid == null || uid.length() == 0) {
                    listener.a(new a_2("no sign-in account set"), platform);
                    return;
                }
                Bundle value = new Bundle();
                value.putString("uid", uid);
                if (token != null) value.putString("access_token", token);
                if (expires != null) value.putString("expires_in", expires);
                listener.a(value, platform);
            }
        });
    }

    /** What one opened share was given. */
    public static class Share {
        /** The default text (a(String)). */
        public final String text;
        /** Title, link and image of the first platform content that has them. */
        public final String title;
        public final String url;
        public final UMImage image;
        /** The platforms added to the panel. */
        public final List<String> platforms;
        /** The content per platform (qq, qzone, weixin, weixin_circle, email). */
        public final Map<String, ShareContent> contents;

        Share(String text, List<String> platforms, Map<String, ShareContent> contents) {
            String title = null, url = null;
            UMImage image = null;
            for (ShareContent content : contents.values()) {
                if (title == null) title = content.title;
                if (url == null) url = content.targetUrl;
                if (image == null) image = content.image;
            }
            this.text = text;
            this.title = title;
            this.url = url;
            this.image = image;
            this.platforms = platforms;
            this.contents = contents;
        }
    }
}
