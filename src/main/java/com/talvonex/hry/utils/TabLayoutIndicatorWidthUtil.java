package com.talvonex.hry.utils;

import android.content.Context;
import android.support.design.widget.TabLayout;

public class TabLayoutIndicatorWidthUtil {
    /**
     * Makes the selected tab's indicator as wide as its text.
     */
    public static void setTabLayoutIndicatorWidth(Context context, TabLayout tabLayout) {
        tabLayout.setTabIndicatorFullWidth(false);
    }
}
