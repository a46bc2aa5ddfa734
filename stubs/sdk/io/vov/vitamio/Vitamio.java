// Stand-in for the Vitamio player library initialiser (nothing to load here).
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    private Vitamio() {
    }

    /**
     * Always true here, whereas Vitamio checks that its native libraries are ready.
     */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
