// Stand-in for part of the Flurry analytics SDK (not the real library): the agent's session,
// counting the contexts that have started it and not yet ended it.
package com.flurry.android;

import android.util.Log;

final class ac {
    int openContexts;

    static boolean access$3600(ac session) {
        return session.openContexts > 0;
    }

    static void access$4700(ac session) {
        session.openContexts--;
        if (session.openContexts == 0) {
            Log.i("FlurryAgent", "session ended");
        }
    }
}
