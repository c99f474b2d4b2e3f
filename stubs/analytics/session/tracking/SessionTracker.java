// Plain stand-in for the session analytics service (the service is not rebuilt here): logs each
// screen session's start and stop.
package analytics.session.tracking;

import android.content.Context;
import android.util.Log;

public class SessionTracker {
    public static void start(String screen, Context context) {
        Log.i("SessionTracker", "start " + screen);
    }

    public static void stop(String screen) {
        Log.i("SessionTracker", "stop " + screen);
    }
}
