/*
 * start launches the app and calls show. It then splits the steps property on commas, passes each
 * step to the matching AppHost call, and calls show again after each one. show prints the decor
 * view tree through print, then the open popup menu or dialog, then the intents and toasts that
 * appeared since its last call, and finally draws the window into a PNG. The counters outsideShown
 * and toastsShown carry over between calls, so each outside intent is reported once. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.mivorio.dev685316.app787870;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's start (README's start command), with Robolectric as its host: launches the package's
 * launcher activity as a device would, lets it settle, prints what the screen shows and saves a
 * picture of the window as target/start.png. The user's steps, given as -Dsteps="step, step",
 * follow, each printed and pictured (target/step-N.png) in turn:
 * tap ID [N], longpress ID [N], choose TEXT, menu ID (or home for Up), swipe, rotate, allow, deny.
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final AppHost host = new AppHost();
    /**
     * Index of the first entry in host.outside not yet printed, advanced by show.
     */
    private int outsideShown;
    /**
     * Toast count already reported. When several toasts appear between two calls, only the latest
     * text is printed.
     */
    private int toastsShown;

    @Test
    public void start() throws Exception {
        host.launch();
        show("start");
        // An unset property gives the array [""], and the loop stops at the first empty step, so
        // no steps run. For example, "tap thumbnail 1, swipe" gives two steps.
        String[] steps = System.getProperty("steps", "").trim().split("\\s*,\\s*");
        for (int n = 0; n < steps.length && !steps[n].isEmpty(); n++) {
            System.out.println("> " + steps[n]);
            // The verb is split off at the first whitespace. The rest stays whole for choose and
            // menu, whose texts may contain spaces, and is split again for tap and longpress:
            // "thumbnail 1" gives the id thumbnail and the index 1.
            String[] words = steps[n].split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            String[] idAndIndex = arg.split("\\s+");
            switch (words[0]) {
                case "tap": host.tap(idAndIndex[0], nth(idAndIndex)); break;
                case "longpress": host.longPress(idAndIndex[0], nth(idAndIndex)); break;
                case "choose": host.choose(arg); break;
                case "menu": host.menu(arg); break;
                case "swipe": host.swipe(); break;
                case "rotate": host.rotate(); break;
                case "allow": host.answerPermission(true); break;
                case "deny": host.answerPermission(false); break;
                // An unknown verb ends the run with an exception before any picture of that step
                // is taken.
                default: throw new IllegalArgumentException("unknown step: " + steps[n]);
            }
            show("step-" + (n + 1));
        }
    }

    private static int nth(String[] idAndIndex) {
        // The index defaults to 0, and a non-numeric index throws NumberFormatException.
        return idAndIndex.length > 1 ? Integer.parseInt(idAndIndex[1]) : 0;
    }

    /** Prints the screen in front, what was started outside the app and the toasts, then saves its picture. */
    private void show(String name) throws Exception {
        View window = host.activity().getWindow().getDecorView();
        System.out.println("Screen: " + host.activity().getClass().getSimpleName());
        print(window);
        PopupWindow menu = shadowOf(host.app).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only one overlay is printed, and the popup menu wins when both a menu and a dialog are
        // showing.
        if (menu != null && menu.isShowing()) {
            System.out.println("  menu:");
            print(menu.getContentView());
        } else if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView());
        }
        for (; outsideShown < host.outside.size(); outsideShown++) {
            Intent intent = host.outside.get(outsideShown);
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  started outside the app: " + intent + (inner == null ? "" : " of " + inner));
            // Stream extras are read only from a wrapped intent, such as the ACTION_SEND inside a
            // chooser.
            Uri stream = inner == null ? null : (Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                try (InputStream in = host.app.getContentResolver().openInputStream(stream)) {
                    System.out.println("    stream " + stream + ": " + in.readAllBytes().length + " bytes");
                }
            }
            // For media-store data, the last path segment is a row number counted from 1 and used
            // as an index into host.media.paths. Row 2, for example, is paths.get(1).
            if (inner != null && inner.getData() != null && "media".equals(inner.getData().getAuthority())) {
                File file = new File(host.media.paths.get(Integer.parseInt(inner.getData().getLastPathSegment()) - 1));
                System.out.println("    data " + inner.getData() + ": " + file + ", " + file.length() + " bytes");
            }
        }
        if (toastsShown < ShadowToast.shownToastCount()) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The window must already be laid out. A zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must exist or the
        // stream fails to open.
        String file = "target/" + name + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }

    /** Prints each text and image on the screen, in the order of the view tree. */
    private static void print(View view) {
        // Hidden views and views with no visible area are skipped, together with everything inside
        // them.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app package's own resource ids, get a name. NO_ID,
        // framework ids and generated ids print without one.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        // Text views with empty text print nothing, but their children are still visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text" + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            System.out.println("  image" + id + ": " + (image == null ? "none" : image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
