/*
 * Adds to ViewPager only a nullable pending page index, left package-visible, and the two
 * constructors used by code and by layout inflation.
 */
package com.mivorio.dev685316.app787870;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager's ViewPager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * A page selection still waiting to be applied; cleared once a page is selected.
     */
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
