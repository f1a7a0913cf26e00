// Stand-in for the Flurry analytics SDK (not the real library): events go to the log, and a
// session starts and ends with the app's screens; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final FlurryAgent agent = new FlurryAgent();
    final ac session = new ac();
    boolean aN;

    public static void logEvent(String event) {
        Log.i("FlurryAgent", event);
    }

    public static void onStartSession(Context context, String apiKey) {
        new d(agent, context, false).a();
    }

    public static void onEndSession(Context context) {
        new g(agent.session).a();
    }

    void b(Context context) {
        aN = true;
        Log.i("FlurryAgent", "agent started for " + context.getPackageName());
    }

    static void access$4100(FlurryAgent agent, Context context, boolean cue) {
        if (agent.session.openContexts++ == 0) {
            Log.i("FlurryAgent", "session started");
        }
    }
}
