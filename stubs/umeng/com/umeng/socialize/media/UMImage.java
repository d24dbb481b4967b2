// Stand-in for Umeng share/sign-in in this project: an image to share, given by its drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
