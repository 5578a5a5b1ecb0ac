/*
 * Robolectric tests of JsbService's ZY SDK calls against the in-memory ZYSDK. Each test starts
 * AppActivity, fixes ANDROID_ID and runs the private zyInit by reflection. It then checks either
 * the state ZYSDK recorded or the scripts JS received through the bridge's log. zyInit must come
 * first, because ZYSDK reports only through the callback given to its init. js() reads and clears
 * the log, so each assertion sees only the scripts sent since the last read.
 */
package net.dorveto.ddt.hykb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhangyou.sdk.ZYSDK;
import com.zhangyou.sdk.api.RoleType;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The ZY SDK as JS drives it, and what reaches JS through evalString. */
@RunWith(RobolectricTestRunner.class)
public class ZySdkTest {

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Login builds the user id from ANDROID_ID, so fixing it here gives local-a1b2c3d4 in the
        // login test.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // JS reaches the private zyInit through the bridge, which ignores access.
        Method zyInit = JsbService.class.getDeclaredMethod("zyInit");
        zyInit.setAccessible(true);
        // Cleared just before init, so the init callback is the only script in the log when a test
        // starts.
        ShadowLog.clear();
        // Invoked on null because zyInit is static; the init callback it leads to is the script
        // that initCallsJsBack expects.
        zyInit.invoke(null);
    }

    /** The scripts that reached JS since the last call, in order. */
    private static List<String> js() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        // Reading clears the log, so two calls never return the same script.
        ShadowLog.clear();
        return scripts;
    }

    private static void assertJs(String... scripts) {
        assertEquals(List.of(scripts), js());
    }

    private static String role(int type) {
        // A role report as JS sends it; only roleType varies between calls, with roleLevel as a
        // number.
        return "{\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleId\":\"r9\",\"roleName\":\"Ann\",\"roleLevel\":12,\"roleType\":" + type + "}";
    }

    private static String order(String orderId) {
        // fee and roleLevel are numbers and the rest are strings; the tests vary only orderId or
        // drop fee.
        return "{\"fee\":600,\"orderId\":\"" + orderId + "\",\"subject\":\"gems\",\"body\":\"60 gems\",\"zoneId\":\"1\","
                + "\"zoneName\":\"S1\",\"roleId\":\"r9\",\"roleName\":\"Ann\",\"roleLevel\":12}";
    }

    @Test
    public void initCallsJsBack() {
        assertJs("window.GameJsb.sdkInitCallback(true)");
    }

    @Test
    public void loginChangeUserAndExit() {
        // Drops the init callback, so only the login script is read.
        js();
        JsbService.zyLogin();
        List<String> login = js();
        assertEquals(1, login.size());
        assertTrue(login.get(0), login.get(0).startsWith("window.GameJsb.sdkLoginCallback({") && login.get(0).endsWith("})"));
        // Cuts off the callback wrapper to parse the JSON model inside; the userId in it is
        // "local-" plus ANDROID_ID.
        String model = login.get(0).substring("window.GameJsb.sdkLoginCallback(".length(), login.get(0).length() - 1);
        assertEquals("local-a1b2c3d4", JSON.parseObject(model).getString("userId"));

        JsbService.zyChangeUser();
        assertJs("window.GameJsb.sdkChangeUserCallback(true)");

        JsbService.zyExit();
        assertTrue(activity.isFinishing());
        // ShadowProcess only records the kill, so the test process keeps running after zyExit.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void reportRoleMapsTheRoleType() {
        ZYSDK.User user = ZYSDK.getUser();
        JsbService.zyReportRole(role(1));
        assertEquals(RoleType.ENTER_GAME, user.getRoleType());
        assertEquals("r9", user.getRoleInfo().getRoleId());
        assertEquals(12, user.getRoleInfo().getRoleLevel());
        JsbService.zyReportRole(role(3));
        assertEquals(RoleType.ROLE_LEVEL_UP, user.getRoleType());
        JsbService.zyReportRole(role(2));
        assertEquals(RoleType.CREATE_ROLE, user.getRoleType());
        // Each odd value follows an ENTER_GAME report, so a CREATE_ROLE after it shows that 0 and
        // 7 map to CREATE_ROLE, just as 2 does; only 1 and 3 map elsewhere.
        JsbService.zyReportRole(role(1));
        JsbService.zyReportRole(role(0));
        assertEquals(RoleType.CREATE_ROLE, user.getRoleType());
        JsbService.zyReportRole(role(1));
        JsbService.zyReportRole(role(7));
        assertEquals(RoleType.CREATE_ROLE, user.getRoleType());

        JsbService.zyReportRole(role(1));
        // A level-up without roleName leaves ENTER_GAME in place, so such a report does not reach
        // ZYSDK.
        JsbService.zyReportRole(role(3).replace("\"roleName\":\"Ann\",", ""));
        assertEquals(RoleType.ENTER_GAME, user.getRoleType());
    }

    @Test
    public void phoneBindingAndRealName() {
        js();
        JsbService.zyPhoneBind();
        assertJs("window.GameJsb.sdkPhoneBindCallback(true)");
        // zyPhoneBind marks the phone bound as well as calling JS back.
        assertTrue(JsbService.zyIsMobileBind());

        // Asking for an unbind code sends no script; the blank code in the next call then fails
        // the unbind and keeps the binding.
        JsbService.zyApiMobileUnbindCode("13800000000");
        JsbService.zyApiMobileUnbind("13800000000", " ");
        assertJs("window.GameJsb.sdkPhoneUnBindCallback(false)");
        assertTrue(JsbService.zyIsMobileBind());
        // With a code the unbind succeeds, and the binding is cleared.
        JsbService.zyApiMobileUnbind("13800000000", "1234");
        assertJs("window.GameJsb.sdkPhoneUnBindCallback(true)");
        assertFalse(JsbService.zyIsMobileBind());

        JsbService.zyApiMobileBindCode("13800000000");
        // An empty mobile fails the bind; the bind-code request before it, again, sends no script.
        JsbService.zyApiMobileBind("", "1234");
        assertJs("window.GameJsb.sdkPhoneBindCallback(false)");
        assertFalse(JsbService.zyIsMobileBind());
        JsbService.zyApiMobileBind("13800000000", "1234");
        assertJs("window.GameJsb.sdkPhoneBindCallback(true)");
        assertTrue(JsbService.zyIsMobileBind());

        // An empty id fails real-name auth; with both values the user counts as real-named.
        JsbService.zyApiRealNameAuth("Ann", "");
        assertJs("window.GameJsb.sdkReakNameCallback(false)");
        JsbService.zyApiRealNameAuth("Ann", "110101199001011234");
        assertJs("window.GameJsb.sdkReakNameCallback(true)");
        assertTrue(JsbService.zyIsRealName());
        // zyRealName reports success through the same callback as the auth call.
        JsbService.zyRealName();
        assertJs("window.GameJsb.sdkReakNameCallback(true)");
    }

    @Test
    public void joinTypeAndPrivacyUrl() {
        JsbService.zyJoinType("qq");
        assertEquals("qq", ZYSDK.getUser().getJoinType());
        assertEquals(ZYSDK.getUser().getPrivacyUrl(), JsbService.zyGetPrivacyUrl());
        // The privacy url is the one built at init and ends in the package name.
        assertTrue(JsbService.zyGetPrivacyUrl().endsWith("net.dorveto.ddt.hykb"));
    }

    @Test
    public void payIsAnsweredUnpaid() {
        js();
        JsbService.zyPay(order("20261216001"));
        // Payment is always answered unpaid here; JS gets false and the order id as a bare,
        // unquoted number.
        assertJs("window.GameJsb.sdkPayCallback(false,20261216001)");

        JsbService.zyPay(order(""));
        JsbService.zyPay(order("20261216002").replace("\"fee\":600,", ""));
        // Neither an empty order id nor an order without fee sends any script.
        assertJs();
    }

    @Test
    public void pushEventCarriesEveryTopLevelProperty() {
        // Every top-level property goes into the event map as parsed, and a nested object stays a
        // fastjson JSONObject.
        JsbService.zyPushEvent("level_up", "{\"level\":3,\"map\":\"cave\",\"items\":{\"gem\":2}}");
        ZYSDK.Event event = ZYSDK.getEvent();
        assertEquals("level_up", event.getLastName());
        assertEquals(3, event.getLastProperties().size());
        assertEquals(3, event.getLastProperties().get("level"));
        assertEquals("cave", event.getLastProperties().get("map"));
        assertEquals(2, ((JSONObject) event.getLastProperties().get("items")).getIntValue("gem"));

        JsbService.zyPushEvent("broken", "{level:");
        // JSON that cannot be parsed pushes no event, so level_up stays the last one.
        assertNotEquals("broken", event.getLastName());
    }
}
