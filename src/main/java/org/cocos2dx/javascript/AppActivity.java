/*
 * Launcher activity of the game. The base class is set up before JsbService.init receives this
 * activity. Every result is first handled by the base class and then passed to
 * JsbService.onActivityResult. Two helpers act on this activity's own services: the clipboard and
 * the secure settings.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import net.dorveto.ddt.hykb.JsbService;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: hands itself to the JS bridge and passes activity results on to it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsbService.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JsbService.onActivityResult(requestCode, resultCode, data);
    }

    public void copyTextToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" only describes the clip. The given string becomes the single plain-text
        // item and replaces any earlier primary clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public String getDeviceId_2() {
        // Reads the ANDROID_ID secure setting through this activity's content resolver; the result
        // is null where the setting is absent.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
