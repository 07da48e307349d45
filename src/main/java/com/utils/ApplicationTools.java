/*
 * Static holder for the Application: init stores it at startup, and getApplication returns it as a
 * plain Context, or null before init runs.
 */
package com.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application so code without a Context (network callbacks) can reach one.
 */
public class ApplicationTools {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getApplication() {
        return sApplication;
    }
}
