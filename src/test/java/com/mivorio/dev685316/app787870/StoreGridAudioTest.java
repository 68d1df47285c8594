/*
 * Covers three areas. Market244252.runIntent opens the store app's URI when something resolves it
 * and a web URL otherwise, and the other store value opens its own URL or shows a toast.
 * FeatureFlags.extractAppId and ColumnGridLayoutManager's span count adapting to the list's width
 * are checked next, and last the audio receiver's paused item. withResources replaces two resource
 * values by wrapping a Resources subclass in a ContextWrapper. FeatureFlags.store is static, so it
 * is reset after every test.
 */
package com.mivorio.dev685316.app787870;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreGridAudioTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restoreTheBuildsStore() {
        // Without this reset, the store value set by the other-store test would leak into the
        // tests that run after it.
        FeatureFlags.store = "play";
    }

    /** The app's context as another build's resources would make it: a sublink and the grid's adapting. */
    private Context withResources(final String sublink, final boolean adaptive) {
        final Resources base = app.getResources();
        // Shares the real assets, metrics and configuration, and changes only the sublink string
        // and the adaptive flag.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market244252_sublink ? sublink : super.getString(id);
            }

            @Override
            public boolean getBoolean(int id) {
                return id == R.bool.adaptive_span_count ? adaptive : super.getBoolean(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }

            // Returns the wrapper itself, so code that goes through the application context still
            // sees the replaced resources.
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    private Uri opened() {
        // Takes the next started activity in order. After a run that starts nothing,
        // getNextStartedActivity returns null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
    }

    @Test
    public void opensTheStorePageOrItsWebPageWhenNoStoreAppIsThere() {
        new Market244252().runIntent(app);
        // While nothing resolves the store-app URI, the web details page is opened instead.
        assertEquals("http://play.google.com/store/apps/details?id=com.mivorio.dev685316.app787870", opened().toString());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        // Registering an activity for exactly this intent makes the store-app URI resolve, so the
        // next run opens it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mivorio.dev685316.app787870")), store);
        new Market244252().runIntent(app);
        assertEquals("market://details?id=com.mivorio.dev685316.app787870", opened().toString());
    }

    @Test
    public void buildsTheWebPageFromTheSublinksKind() {
        // Each pair is a sublink and the URL expected from it. dev links use https, and search
        // links drop the apps segment.
        String[][] cases = {
                {"details?id=a.b", "http://play.google.com/store/apps/details?id=a.b"},
                {"developer?id=Someone", "http://play.google.com/store/apps/developer?id=Someone"},
                {"dev?id=123", "https://play.google.com/store/apps/dev?id=123"},
                {"search?q=gallery", "http://play.google.com/store/search?q=gallery"},
        };
        for (String[] c : cases) {
            new Market244252().runIntent(withResources(c[0], true));
            assertEquals(c[0], c[1], opened().toString());
        }
    }

    @Test
    public void amazonBuildOpensTheAppOrSaysItCannot() {
        FeatureFlags.store = "amazon";
        new Market244252().runIntent(app);
        assertEquals("http://www.amazon.com/gp/mas/dl/com.mivorio.dev685316.app787870", opened().toString());

        // The other store value with a non-details sublink starts nothing and shows the
        // unable_to_open_market_link toast.
        new Market244252().runIntent(withResources("developer?id=Someone", true));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extractsTheAppIdOfADetailsLinkOnly() {
        assertEquals("a.b", FeatureFlags.extractAppId("details?id=a.b&hl=en"));
        // Without an id parameter, or for any kind other than details, the result is the empty
        // string.
        assertEquals("", FeatureFlags.extractAppId("details?hl=en"));
        assertEquals("", FeatureFlags.extractAppId("developer?id=Someone"));
    }

    /**
     * Sets the list as the activity's content at 1000x500 `attaches` times. Each time it idles the
     * main looper so posted layout work runs, and it returns the span count left at the end.
     */
    private int settledSpanCount(Context context, int attaches) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(context);
        ColumnGridLayoutManager columns = new ColumnGridLayoutManager(context, 2);
        list.setLayoutManager(columns);
        for (int i = 0; i < attaches; i++) {
            activity.setContentView(list, new ViewGroup.LayoutParams(1000, 500));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return columns.getSpanCount();
    }

    /**
     * The comment's example: a 1000 px list, a 500 px reference and 2 columns asked for settle on 4,
     * and stay on 4 when the list is attached again.
     */
    @Test
    public void columnCountAdaptsToTheListsWidthWhereSetTo() {
        assertEquals(4, settledSpanCount(app, 1));
        assertEquals(4, settledSpanCount(app, 2));
        // With adapting turned off, the 2 columns asked for are kept.
        assertEquals(2, settledSpanCount(withResources("", false), 1));
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnlyWhenAResumeWasAsked() {
        // The item is read from an empty Parcel, so only its identity matters here.
        final AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // The anonymous Intent answers every string extra with Paused and every parcelable extra
        // with the item, whatever the key.
        Intent paused = new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return AudioPlayer.AudioState.Paused.name();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();

        // resumeRequested and pendingItem are static, so each case sets the flag before the
        // broadcast.
        InterstitialHelperBase.resumeRequested = false;
        receiver.onReceive(app, paused);
        // Without a requested resume, the paused item is not kept.
        assertNull(InterstitialHelperBase.pendingItem);

        InterstitialHelperBase.resumeRequested = true;
        receiver.onReceive(app, paused);
        assertSame(item, InterstitialHelperBase.pendingItem);
        // Once the item is kept, the flag is expected back at false.
        assertEquals(false, InterstitialHelperBase.resumeRequested);
    }
}
