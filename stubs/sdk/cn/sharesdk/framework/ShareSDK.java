// Stand-in for ShareSDK, a social sharing SDK that no registry serves. It only lets the app's
// calls run; sharing itself goes through OnekeyShare's stand-in.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static boolean started;

    public static void initSDK(Context context) {
        started = true;
    }

    public static void stopSDK(Context context) {
        started = false;
    }
}
