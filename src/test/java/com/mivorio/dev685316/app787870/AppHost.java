/*
 * Keeps the started activities as a stack of ActivityControllers, top last, and drives them
 * through their lifecycle as a device would. Every user action ends in settle, which runs the main
 * looper, sends the wallpaper broadcast when the set bitmap has changed, pops a finishing top
 * screen, and routes each intent the top screen started: this app's to start, which settles again,
 * the others to outside. Views are found by id name among those actually shown, and touches enter
 * through the window's dispatch, so the app's own listeners decide the outcome.
 */
package com.mivorio.dev685316.app787870;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Robolectric as the app's host, doing what a device does and no more: it starts the activities
 * that the app asks for (its own ones here, the others only recorded), hands a user's taps, menu
 * choices, swipes, rotations and permission answers to the screen in front, and runs the main
 * thread while the work off it settles. The system's wallpaper-changed broadcast follows a change
 * of wallpaper, and the device's media store lists the image files in shared storage.
 */
class AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    /** The intents started for other apps (choosers, store links), in order. */
    final List<Intent> outside = new ArrayList<>();
    /**
     * Registered under the authority media, the one MediaStore's content URIs use, so the app's
     * queries reach this provider.
     */
    final DeviceMediaStore media = Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The system wallpaper bitmap seen at the last settle, compared by reference to spot a change.
     */
    private Bitmap wallpaper;

    /**
     * The device's media store, as far as the app asks it: every file written to shared storage
     * has a row from the moment it is written, as on Android 11 and later, found by its _data.
     */
    public static class DeviceMediaStore extends ContentProvider {
        /** The indexed files' paths, each at its row's _id less one. */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only selectionArgs[0] is read, as a file path; uri, projection and selection are
            // ignored, and the cursor has just an _id column.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            // A missing file gives an empty cursor; an existing one is indexed on its first query,
            // so the first path queried gets _id 1 and keeps it on every later query.
            if (new File(selectionArgs[0]).exists()) {
                if (!paths.contains(selectionArgs[0])) {
                    paths.add(selectionArgs[0]);
                }
                rows.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert fails, so rows come into being only through query.
            throw new IllegalArgumentException("Mutation of _data is not allowed");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Starts the package's launcher activity, as a device does when the app's icon is tapped. */
    Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    Activity start(Intent intent) {
        try {
            // The intent must name a component whose class is an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // With CLEAR_TOP a standard activity already in the stack is destroyed with all above it.
            int cleared = stack.size();
            // With stack [A, B, C] and a CLEAR_TOP intent for B, cleared becomes 1: C is paused,
            // stopped and destroyed, the old B destroyed, and a new B pushed, leaving [A, B];
            // without the flag nothing is removed.
            for (int i = 0; i < stack.size() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i++) {
                if (stack.get(i).get().getClass() == screen) {
                    cleared = i;
                    break;
                }
            }
            if (!stack.isEmpty()) {
                // The screen in front is paused and stopped before anything is destroyed or the
                // new screen is created, in a device's order.
                current().pause().stop();
            }
            while (stack.size() > cleared) {
                stack.remove(stack.size() - 1).destroy();
            }
            stack.add(Robolectric.buildActivity(screen, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        // settle may call start again for an intent the new screen started, so a chain of starts
        // is followed to its end before the top is returned.
        settle();
        return activity();
    }

    ActivityController<? extends Activity> current() {
        return stack.get(stack.size() - 1);
    }

    Activity activity() {
        return current().get();
    }

    /** Runs the main thread while background work posts to it, then does what the app asked of the device. */
    void settle() {
        // Ten rounds of idling with 30 ms sleeps give background threads, such as AsyncTask's,
        // about 300 ms to post their results to the main looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap now = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The first settle compares with null, so a wallpaper already set counts as a change.
        if (now != wallpaper) {
            wallpaper = now;
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the top screen is checked; the one below it is restarted and resumed, as when a
        // device returns to it.
        if (!stack.isEmpty() && activity().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                current().restart().resume();
            }
        }
        // Intents are drained from whichever screen is on top, which start may change; one naming
        // another package or no component at all, as a chooser does, goes to outside.
        for (Intent next; !stack.isEmpty() && (next = shadowOf(activity()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                start(next);
            } else {
                outside.add(next);
            }
        }
    }

    /** The n-th shown view with the app's id name, counted in the order of the view tree. */
    View find(String idName, int n) {
        // An unknown name gives 0; get(n) throws when fewer than n + 1 shown views match.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        return shown(activity().getWindow().getDecorView(), view -> view.getId() == id, new ArrayList<>()).get(n);
    }

    private static List<View> shown(View view, Predicate<View> wanted, List<View> found) {
        // A hidden or fully clipped view is skipped with its whole subtree; the rest is walked
        // depth first, parent before children.
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            if (wanted.test(view)) {
                found.add(view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), wanted, found);
            }
        }
        return found;
    }

    void tap(String idName, int n) {
        touch(find(idName, n), 0);
    }

    void longPress(String idName, int n) {
        // Holds past both timeouts plus 100 ms, so the long-press callback has fired; with
        // timeouts of 100 and 400 ms the finger stays 600 ms.
        touch(find(idName, n), ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A finger on the middle of the view, lifted after holdMillis, sent to the window as touches. */
    private void touch(View view, long holdMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // idleFor advances the paused looper's clock, so delayed callbacks such as the long-press
        // check run while the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Taps the item or button with this text in the menu or dialog in front. */
    void choose(String text) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View front = popup != null && popup.isShowing() ? popup.getContentView() : ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View chosen = shown(front, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()), new ArrayList<>()).get(0);
        View row = chosen;
        // Walks up from the matched text to a row an AdapterView holds, since a list row's click
        // goes through the list's item click rather than the text view's.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            chosen.performClick();
        }
        settle();
    }

    /** Taps an item of the options menu or the toolbar: the app's id name, or "home" for Up. */
    void menu(String idName) {
        int id = "home".equals(idName) ? android.R.id.home : app.getResources().getIdentifier(idName, "id", app.getPackageName());
        shadowOf(activity()).clickMenuItem(id);
        settle();
    }

    /** Drags the pager in front one page to the left, as a finger does. */
    void swipe() {
        ViewPager pager = (ViewPager) find("pager", 0);
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            // Ten steps of a tenth of the width drag one full width leftward, so endFakeDrag
            // settles on the next page.
            pager.fakeDragBy(-pager.getWidth() / 10f);
        }
        pager.endFakeDrag();
        settle();
    }

    void rotate() {
        // recreate destroys and rebuilds the current activity, saving and restoring its state, as
        // a configuration change does.
        current().recreate();
        settle();
    }

    /**
     * Answers the permission request in front, as the user does in the system's dialog. After a
     * denial the system asks the app to show its rationale before the next request.
     */
    void answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity()).getLastRequestedPermission();
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so a grant needs no fill.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            for (String permission : request.requestedPermissions) {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        // The results go straight to the activity in front; a permission request must have been
        // made before this is called.
        activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }
}
