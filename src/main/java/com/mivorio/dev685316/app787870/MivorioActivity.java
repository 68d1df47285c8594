/*
 * Fixes the setup order for every screen through abstract hooks that the subclass answers: theme
 * overrides first, then content, then toolbar. Up builds an explicit intent from the first parent
 * class name and clears the screens above it. The window-colour, analytics and delayed-ad hooks
 * are answered by subclasses for their callers.
 */
package com.mivorio.dev685316.app787870;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the app's screens. onCreate applies the detail overrides of detail screens, calls
 * the screen's setContentView() hook, then sets up its toolbar, with Up when a parent screen can
 * be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDetailActivity()) {
            // The style must be applied before setContentView, since views inflated later read the
            // theme; true lets it override attributes the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();
        if (isToolbarEnabled()) {
            // The layout must hold a view with id toolbar; setSupportActionBar is what makes
            // getSupportActionBar non-null on the next line.
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Up returns to the first parent screen named in getParentClassNamesArray().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // getParentClassNamesArray() must hold at least one name here. CLEAR_TOP closes the
            // screens above an existing parent and finish ends this one, so Up never stacks a
            // second parent.
            Intent parent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(parent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * The style laid over the theme of detail screens.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when a screen's ads are to be loaded later than its start.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
