/*
 * Checks ParamInfo's two static methods against a started AppActivity: mapToString sorts by key
 * and joins the pairs with a single &, and mapToString0 gives the package name.
 */
package net.dorveto.ddt.hykb.app;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The strings that the native signing library gives. */
@RunWith(RobolectricTestRunner.class)
public class ParamInfoTest {

    @Test
    public void nativeSigningStrings() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("time", "1765878000");
        map.put("uid", "r9");
        map.put("amount", "600");
        map.put("sign_type", "md5");
        // Inserted as time, uid, amount, sign_type, the pairs come out as amount, sign_type, time,
        // uid.
        assertEquals("amount=600&sign_type=md5&time=1765878000&uid=r9", ParamInfo.mapToString(activity, map));
        assertEquals("net.dorveto.ddt.hykb", ParamInfo.mapToString0(activity));
    }
}
