// Stand-in for Google Play Services' App Indexing, which is not on Maven Central: only the member
// the app calls. It indexes nothing.
package com.google.android.gms.appindexing;

public final class AppIndex {
    /**
     * API is a plain Object here, not a Play Services Api.
     */
    public static final Object API = new Object();

    private AppIndex() {
    }
}
