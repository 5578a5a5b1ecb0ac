/*
 * Exposes two static native methods backed by a JNI library, loaded once at class initialization.
 */
package net.dorveto.ddt.hykb.app;

import android.content.Context;

import java.util.Map;

public class ParamInfo {
    static {
        // Runs before either native method is usable; if loading fails, class initialization
        // fails.
        System.loadLibrary("native-sg-lib");
    }

    public static native String mapToString(Context context, Map<String, String> map);

    public static native String mapToString0(Context context);

}
