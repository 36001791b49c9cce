// Stand-in for ShareSDK's QQ platform, which no registry serves.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public QQ(Context context) {
        super(context);
    }
}
