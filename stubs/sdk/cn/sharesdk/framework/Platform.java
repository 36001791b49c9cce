// Stand-in for ShareSDK's sharing platform, which no registry serves. No account is ever
// authorised through this stand-in, so removing one has nothing to clear.
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {
    protected Platform(Context context) {
    }

    public void removeAccount() {
    }
}
