/*
 * Checks that AspectRatioImageView sizes itself from its drawable's 2:1 aspect ratio even under
 * exact measure specs, and that a named ancestor's width times a ratio caps that size. view builds
 * the image view from a Robolectric attribute set and a fixed-size drawable. measure forces
 * EXACTLY specs and reads back the measured size. size turns the result into a "WxH" string, so a
 * failure shows both dimensions at once.
 */
package com.mivorio.dev685316.app787870;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comments' worked examples, with a 200x100 image. */
@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

    /**
     * Flags always go to aspectFlags. The parent and its width ratio are added together, and only
     * when parent is non-null, so views made with null have no ancestor cap.
     */
    private static AspectRatioImageView view(String flags, String parent, String widthRatio) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectFlags, flags);
        if (parent != null) {
            attrs.addAttribute(R.attr.aspectParent, parent).addAttribute(R.attr.aspectWidthRatio, widthRatio);
        }
        AttributeSet set = attrs.build();
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), set);
        // A ShapeDrawable has no natural size, so setting 200x100 gives the 2:1 ratio that every
        // expected size here derives from.
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(200);
        image.setIntrinsicHeight(100);
        view.setImageDrawable(image);
        return view;
    }

    private static int[] measure(View view, int width, int height) {
        // Both specs are EXACTLY, so any measured size that differs from the request shows the
        // view overriding its parent's exact size.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void sizesFromTheImagesAspectRatio() {
        // With both flags on a 300x300 square, the width is kept and the height derived: 300 / 2 =
        // 150.
        assertEquals(300 + "x" + 150, size(measure(view("heightFromWidth|widthFromHeight", null, null), 300, 300)));
        assertEquals(300 + "x" + 150, size(measure(view("heightFromWidth", null, null), 300, 300)));
        // widthFromHeight alone on a 100 px height gives 100 * 2 = 200 px of width, narrower than
        // the 300 offered.
        assertEquals(200 + "x" + 100, size(measure(view("widthFromHeight", null, null), 300, 100)));
    }

    /** A 400 px ancestor with width ratio 0.5 and 20 px of padding leaves 180 px for the image. */
    @Test
    public void capsTheSizeAtAShareOfTheNamedAncestor() {
        // The parent attribute names R.id.pager, which is set on the outer FrameLayout. The view
        // sits inside a second layout, so the named view is a grandparent and not the direct
        // parent.
        AspectRatioImageView view = view("heightFromWidth|widthFromHeight", "@id/pager", "0.5");
        view.setPadding(10, 0, 10, 0);
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.pager);
        FrameLayout between = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.addView(between, new FrameLayout.LayoutParams(400, 400));
        between.addView(view);
        // Only the image view is ever measured, so the ancestor's 400 px width reaches the view
        // through its layout params.
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));

        // 400 * 0.5 = 200 px including padding, and 200 - 20 = 180 px for the image. At 2:1 that
        // gives 180 / 2 = 90 px of height, with no vertical padding to add.
        assertEquals(200 + "x" + 90, size(measure(view, 400, 400)));
    }

    private static String size(int[] size) {
        return size[0] + "x" + size[1];
    }
}
