// Stand-in for the support multidex library (android.support.multidex.MultiDex): the runtimes
// the app runs on load every dex file themselves, so install does nothing, as the real
// library does there.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
