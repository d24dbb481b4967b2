// Replacement of xUtils 2 for this project: where a loaded bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    /**
     * No DISK_CACHE, unlike xUtils.
     */
    MEMORY_CACHE, URI
}
