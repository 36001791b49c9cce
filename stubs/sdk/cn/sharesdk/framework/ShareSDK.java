// Stand-in for ShareSDK, a social sharing SDK that no registry serves. It has nothing to start or
// stop; sharing itself goes through OnekeyShare's stand-in.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
