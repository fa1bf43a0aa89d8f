// Stand-in for trinea-android-common's CacheManager: hands out the shared image cache.
package cn.trinea.android.common.util;

import cn.trinea.android.common.service.impl.ImageCache;

public class CacheManager {

    private static ImageCache imageCache;

    private CacheManager() {
    }

    public static synchronized ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }
}
