/*
 * Checks the API level first, so below API 29 the answer is false and getCutout is never called.
 */
package net.dorveto.ddt.hykb;

import android.app.Activity;
import android.os.Build;

public class UIUtils {

    /**
     * True when the activity's display reports a display cutout (API 29 and above).
     */
    public static boolean hasNotchScreen(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activity.getWindowManager().getDefaultDisplay().getCutout() != null;
    }
}
