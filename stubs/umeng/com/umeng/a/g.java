// Stand-in for Umeng analytics in this project: the page pause/resume reports do nothing.
package com.umeng.a;

import android.content.Context;

public class g {

    /** Called from onPause; nothing is reported. */
    public static void a(Context context) {
    }

    /** Called from onResume; nothing is reported. */
    public static void b(Context context) {
    }
}
