// Stand-in for Crashlytics: no crash reporting server here; a logged exception is printed to the
// log instead.
package com.crashlytics.android;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        throwable.printStackTrace();
    }
}
