package com.solvavo.android;

import android.util.Log;

public class KonyApplication {
    private static final KonyLogger logger = new KonyLogger();

    public static KonyLogger getKonyLoggerInstance() {
        return logger;
    }

    /**
     * Writes to the Android log; level 0 is debug, and each level above it is one priority higher.
     */
    public static class KonyLogger {
        public void log(int level, String tag, String message) {
            Log.println(Math.min(Log.DEBUG + level, Log.ASSERT), tag, message);
        }
    }
}
