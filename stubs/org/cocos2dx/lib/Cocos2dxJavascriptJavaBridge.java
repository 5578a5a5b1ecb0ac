// Stand-in for the cocos2d-x engine's JS bridge: no JS engine here, so the script that would be
// evaluated is logged under this class's name, where a run reads what JS got.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
        // Evaluates nothing and always returns 0, whereas the cocos2d-x method is native and runs
        // the script in the engine's JS runtime.
        return 0;
    }
}
