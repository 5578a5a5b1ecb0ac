// Stand-in for the ZY sign-in/pay/event SDK: no server and no account system. Each call reports
// through the callback given to init, with a result computed from its inputs; the bind and
// real-name state lives in memory. Billing always answers unpaid.
package com.zhangyou.sdk;

import android.app.Activity;
import android.provider.Settings;

import com.zhangyou.sdk.api.RoleType;
import com.zhangyou.sdk.api.ZYCallback;
import com.zhangyou.sdk.model.LoginModel;
import com.zhangyou.sdk.model.OrderInfo;
import com.zhangyou.sdk.model.RoleInfo;

import java.util.Map;
import java.util.UUID;

public class ZYSDK {

    private static final User USER = new User();
    private static final Api API = new Api();
    private static final Pay PAY = new Pay();
    private static final Event EVENT = new Event();
    private static ZYCallback callback;
    private static String privacyUrl;

    public static void init(Activity activity, ZYCallback cb) {
        callback = cb;
        privacyUrl = "file:///android_asset/privacy.html?package=" + activity.getPackageName();
        report(273, true, null);
    }

    public static User getUser() {
        return USER;
    }

    public static Api getApi() {
        return API;
    }

    public static Pay getPay() {
        return PAY;
    }

    public static Event getEvent() {
        return EVENT;
    }

    private static void report(int code, boolean isSuccess, Object result) {
        if (callback != null) {
            callback.onResult(code, isSuccess, result);
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static class User {
        private boolean mobileBind;
        private boolean realName;
        private RoleType roleType;
        private RoleInfo roleInfo;
        private String joinType;

        public void login(Activity activity) {
            String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            report(546, true, new LoginModel("local-" + deviceId, UUID.randomUUID().toString()));
        }

        public void changeUser(Activity activity) {
            report(547, true, null);
        }

        public void exit(Activity activity) {
            report(550, true, null);
        }

        public void phoneBind(Activity activity) {
            mobileBind = true;
            report(549, true, null);
        }

        public void realName(Activity activity) {
            realName = true;
            report(548, true, null);
        }

        public boolean isMobileBind() {
            return mobileBind;
        }

        public boolean isRealName() {
            return realName;
        }

        public void reportRole(Activity activity, RoleType type, RoleInfo info) {
            roleType = type;
            roleInfo = info;
        }

        public RoleType getRoleType() {
            return roleType;
        }

        public RoleInfo getRoleInfo() {
            return roleInfo;
        }

        public void join(Activity activity, String type) {
            joinType = type;
        }

        public String getJoinType() {
            return joinType;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }
    }

    public static class Api {

        public void apiMobileBindCode(String mobile) {
            report(1092, !blank(mobile), mobile);
        }

        public void apiMobileBind(String mobile, String code) {
            boolean ok = !blank(mobile) && !blank(code);
            USER.mobileBind |= ok;
            report(1093, ok, mobile);
        }

        public void apiMobileUnbindCode(String mobile) {
            report(1094, !blank(mobile), mobile);
        }

        public void apiMobileUnbind(String mobile, String code) {
            boolean ok = !blank(mobile) && !blank(code);
            USER.mobileBind &= !ok;
            report(1095, ok, mobile);
        }

        public void apiRealNameAuth(String name, String id) {
            boolean ok = !blank(name) && !blank(id);
            USER.realName |= ok;
            report(1096, ok, name);
        }
    }

    public static class Pay {

        public void pay(Activity activity, OrderInfo orderInfo, String ext) {
            report(819, false, orderInfo.getOrderId());
        }
    }

    public static class Event {
        private String lastName;
        private Map<String, Object> lastProperties;

        public void pushEvent(String name, String type, Map<String, Object> properties) {
            lastName = name;
            lastProperties = properties;
        }

        public String getLastName() {
            return lastName;
        }

        public Map<String, Object> getLastProperties() {
            return lastProperties;
        }
    }
}
