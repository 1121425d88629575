/*
 * An Activity that saves the application context in a static field when it is created, so code
 * without a Context can fetch it through getAppContext(); before the first onCreate that call
 * returns null.
 */
package com.solvavo.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The app's launcher Activity.
 */
public class KonyMain extends Activity {
    private static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
