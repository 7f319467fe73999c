package com.lorleria.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.smtt.sdk.WebView;

/**
 * Pull-to-refresh around the X5 WebView that MainActivity adds in code. The X5 WebView is a frame around the view that
 * scrolls, so the frame itself never reports a scroll: the pull starts only when the page is at its top.
 */
public class X5SwipeRefreshLayout extends SwipeRefreshLayout {
    public X5SwipeRefreshLayout(Context context) {
        super(context);
    }

    public X5SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // The first WebView child decides the answer. The default check is used only when there is
        // no WebView child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WebView) {
                // getWebScrollY is the scroll of the page inside the X5 frame. A value of 0 means
                // the page is at its top, so the pull is allowed to start.
                return ((WebView) child).getWebScrollY() > 0;
            }
        }
        return super.canChildScrollUp();
    }
}
