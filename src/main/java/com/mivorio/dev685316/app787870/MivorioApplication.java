/*
 * Stores the created application in a static field from onCreate; getAppContext returns null until
 * that has run.
 */
package com.mivorio.dev685316.app787870;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps itself so that code without a Context of
 * its own, such as FileAssetProvider's messages, can reach the app's context.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity or receiver of the app is created, so their code can use
        // getAppContext.
        instance = this;
    }

    /**
     * The application's context, set once the application has been created.
     */
    public static Context getAppContext() {
        return instance;
    }
}
