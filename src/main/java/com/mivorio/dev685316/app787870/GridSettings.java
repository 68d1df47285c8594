/*
 * Reads a boolean and a pixel size from the given context's resources, so each can vary by
 * configuration qualifier; getDimensionPixelSize rounds the dimension to whole pixels.
 */
package com.mivorio.dev685316.app787870;

import android.content.Context;

/**
 * The grid settings that ColumnGridLayoutManager reads.
 */
public class GridSettings {

    /**
     * Whether the span count adapts to the list's width.
     */
    public static boolean isAdaptiveSpanCount(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_span_count);
    }

    /**
     * The reference width, in pixels, that the requested span count divides into each column's
     * target width.
     */
    public static int getSpanReferenceWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.span_reference_width);
    }
}
