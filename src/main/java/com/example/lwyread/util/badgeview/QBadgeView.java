/*
 * A red badge with white text, hidden at first. bindTarget adds it to the target view, and
 * setBadgeNumber shows it only for non-zero numbers. setBadgeGravity pins it to a corner by
 * editing the RelativeLayout params that bindTarget gave it, so it must be called after
 * bindTarget.
 */
package com.example.lwyread.util.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A number drawn over a corner of the target layout; 0 shows none. */
public class QBadgeView extends TextView {

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setPadding(8, 0, 8, 0);
        setVisibility(GONE);
    }

    public QBadgeView bindTarget(View target) {
        // It attaches only once. A second bindTarget, even with another target, leaves it where it
        // is.
        if (getParent() == null) {
            ((ViewGroup) target).addView(this, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        setText(String.valueOf(number));
        setVisibility(number == 0 ? GONE : VISIBLE);
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // For example, Gravity.BOTTOM | Gravity.END gives ALIGN_PARENT_BOTTOM and, in a
        // left-to-right layout, ALIGN_PARENT_RIGHT. Anything that is not bottom or right falls
        // back to top or left.
        params.addRule(vertical == Gravity.BOTTOM ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        params.addRule(horizontal == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        setLayoutParams(params);
        return this;
    }
}
