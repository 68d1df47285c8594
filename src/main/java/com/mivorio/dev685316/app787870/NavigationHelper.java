/*
 * Scans the screen's parent class names in order and stops at the first one that passes.
 */
package com.mivorio.dev685316.app787870;

import android.content.Intent;

/**
 * Tells whether a screen has a parent screen that Up can return to.
 */
public class NavigationHelper {

    /**
     * True when one of the screen's parent class names, other than the screen itself, is an
     * activity of this app.
     */
    public boolean isParentReachable(MivorioActivity activity, String navigationStyle) {
        for (String parent : activity.getParentClassNamesArray()) {
            // A name equal to the screen's own class is skipped, so a screen never counts as its
            // own parent; resolveActivity gives null for a class this package does not declare.
            if (!parent.equals(activity.getClass().getName())
                    && new Intent().setClassName(activity, parent).resolveActivity(activity.getPackageManager()) != null) {
                return true;
            }
        }
        return false;
    }
}
