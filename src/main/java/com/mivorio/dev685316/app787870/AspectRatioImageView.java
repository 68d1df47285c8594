/*
 * Measures an ImageView so its size follows the drawable's intrinsic aspect ratio. The constructor
 * reads four values from XML: a bit mask choosing which side is derived, an optional ancestor id,
 * and a width ratio and a height ratio. onMeasure first caps the available content width and
 * height by a fraction of that ancestor's size. Then, depending on the flags, it fits the drawable
 * inside both caps, derives height from width, or derives width from height. It falls back to
 * standard ImageView measuring when there is no drawable or no usable intrinsic size.
 */
package com.mivorio.dev685316.app787870;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final double heightRatio;
    private final boolean heightFromWidth;
    private final int parentId;
    private final boolean widthFromHeight;
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // Bit 1 of aspectFlags derives height from width and bit 2 derives width from height; with
        // both set (value 3) the drawable is fitted inside the available box.
        this.heightFromWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectFlags, 0) & 1) == 1;
        this.widthFromHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectFlags, 0) & 2) == 2;
        // NO_ID means no ancestor is named, which turns off the ancestor cap in onMeasure.
        this.parentId = a.getResourceId(R.styleable.AspectRatioImageView_aspectParent, View.NO_ID);
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectWidthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectHeightRatio, 1.0f);
        a.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view;
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        // Content-box limits are the spec sizes minus padding; the ancestor cap below may lower
        // them before they are used.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;
        // The ancestor walk runs only when an ancestor id is set and at least one ratio differs
        // from 1.0; with both ratios at 1.0 the walk is skipped even if an id is given.
        if (this.parentId != View.NO_ID && (this.widthRatio != 1.0d || this.heightRatio != 1.0d)) {
            view = (View) getParent();
            while (true) {
                if (view == null) {
                    break;
                } else if (view.getId() == this.parentId) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        double newHeight;
                        // The ancestor's size is its fixed layout-param size when positive,
                        // otherwise its measured size, which may be 0 during this pass. For
                        // example, width 600 with ratio 0.5 and padding 20 gives 280.
                        double newWidth = (layoutParams.width > 0 ? layoutParams.width : view.getMeasuredWidth()) * this.widthRatio - paddingWidth;
                        if (layoutParams.height > 0) {
                            newHeight = layoutParams.height * this.heightRatio - paddingHeight;
                        } else {
                            newHeight = view.getMeasuredHeight() * this.heightRatio - paddingHeight;
                        }
                        // A cap only ever lowers a limit and is ignored when it is not positive.
                        if (newWidth > 0.0d && maxWidth > newWidth) {
                            maxWidth = newWidth;
                        }
                        if (newHeight > 0.0d && maxHeight > newHeight) {
                            maxHeight = newHeight;
                        }
                    }
                    break;
                } else {
                    view = (View) view.getParent();
                }
            }
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.heightFromWidth && this.widthFromHeight) {
            double w = drawable.getIntrinsicWidth();
            double h = drawable.getIntrinsicHeight();
            if (w <= 0.0d || h <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // This is a uniform scale that fits both limits: a 300x200 box and a 100x50 drawable
            // give min(3, 4) = 3, so the result is 300x150. Math.abs keeps the scale non-negative
            // when padding exceeds the spec size.
            double scale = Math.min(Math.abs(maxWidth / w), Math.abs(maxHeight / h));
            // Adding 0.5 before the int cast rounds to the nearest pixel.
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) ((w * scale) + 0.5d) + paddingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((h * scale) + 0.5d) + paddingHeight, MeasureSpec.EXACTLY));
        } else if (this.heightFromWidth) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width > 0) {
                // Height = width * h / w, so 200 px wide with a 400x300 drawable gives 150. The
                // width spec is passed through unchanged.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) ((maxWidth * height / width) + 0.5d) + paddingHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (this.widthFromHeight) {
            int height = drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicWidth();
            if (height > 0) {
                // Width = height * w / h, and the height spec is passed through unchanged.
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) ((maxHeight * width / height) + 0.5d) + paddingWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
