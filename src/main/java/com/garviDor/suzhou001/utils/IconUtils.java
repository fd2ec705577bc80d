/*
 * Rewrites image names or URLs to their ipad variants by plain substring replacement, and passes
 * null through as null.
 */
package com.garviDor.suzhou001.utils;

public class IconUtils {
    public static String getIcon(String icon) {
        if (icon == null) {
            return null;
        } else {
            // Both casings are replaced, each in one pass: for example, appIcon3.png becomes
            // appIcon_ipad.png.
            return icon.replace("Icon3", "Icon_ipad").replace("icon3", "icon_ipad");
        }
    }

    public static String getLargeImage(String image) {
        if (image == null) {
            return null;
        } else {
            return image.replace("_large3", "_large_ipad").replace("Large3", "Large_ipad");
        }
    }
}
