// Stand-in for the ZY SDK's result callback (no server here, see ZYSDK).
package com.zhangyou.sdk.api;

public interface ZYCallback {

    <T> void onResult(int code, boolean isSuccess, T result);
}
