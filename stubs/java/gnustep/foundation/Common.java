package gnustep.foundation;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the engine's Foundation bridge (GNUstep): it sets nothing up and only shows its calls
 * in the log.
 */
public class Common {

    public static void setup(Activity activity) {
        Log.i("Common", "setup(" + activity + ")");
    }

    public static void setFirebaseToken(String token) {
        Log.i("Common", "setFirebaseToken(" + token + ")");
    }
}
