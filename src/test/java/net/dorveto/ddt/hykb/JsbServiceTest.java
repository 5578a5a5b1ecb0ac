/*
 * Robolectric tests of JsbService's start and device helpers. Before each test, AppActivity is
 * built and fully started, and its onCreate hands the activity to JsbService. The tests then call
 * JsbService's static methods with no activity argument. They check the effects on that activity:
 * its clipboard, cache folders, display cutout and secure settings. The @Before start has to run
 * first, because the static calls have no other activity to work on.
 */
package net.dorveto.ddt.hykb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.DisplayCutout;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The start and the device facts, as JS calls them after the launcher activity starts. */
@RunWith(RobolectricTestRunner.class)
public class JsbServiceTest {

    private AppActivity activity;

    @Before
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the activity starts as the launcher
        // would start it, and the first test can check that AppActivity is the class the manifest
        // names.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, resume and visible, so onCreate, and with it
        // JsbService.init, has already run when a test body begins.
        activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    @Test
    public void startHandsTheActivityToTheBridgeAndResultsBackToIt() {
        assertEquals(AppActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        assertEquals("net.dorveto.ddt.hykb", JsbService.getPackageName());
        // Both storage permissions are granted so that useSystemAlbum starts the picker at once;
        // PhotoTest shows that selectPhoto without them asks for permission first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // needClip 1 asks for a crop after the pick; even a 0 by 0 clip size still leads to the
        // crop intent checked below.
        JsbService.useSystemAlbum("{\"needClip\":1,\"clipX\":0,\"clipY\":0}");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivering a result for the pick intent goes through AppActivity.onActivityResult to
        // JsbService, and only that path can start the crop activity seen next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("com.android.camera.action.CROP", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void packageName() {
        assertEquals("net.dorveto.ddt.hykb", JsbService.getPackageName());
    }

    @Test
    public void adaptiveTellsANotch() {
        // adaptive answers with a string, not a boolean: "0" while the test display reports no
        // cutout.
        assertEquals("0", JsbService.adaptive());
        // A cutout 80 pixels deep on the top edge, its bounds running from x 400 to 680 (280
        // wide); UIUtils.hasNotchScreen only checks that a cutout is there.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null);
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setDisplayCutout(cutout);
        assertEquals("1", JsbService.adaptive());
    }

    @Test
    public void clearAllCacheEmptiesTheCacheDirs() throws Exception {
        // getExternalCacheDir gives a folder only while external storage reads as mounted, so the
        // state is set before it is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File nested = new File(activity.getCacheDir(), "a/b");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "c.txt").createNewFile());
        assertTrue(new File(activity.getExternalCacheDir(), "d.txt").createNewFile());
        JsbService.clearAllCache();
        // The test checks the top folder "a", not just c.txt, to show that nested folders are
        // removed too, not only files.
        assertFalse(new File(activity.getCacheDir(), "a").exists());
        assertFalse(new File(activity.getExternalCacheDir(), "d.txt").exists());
    }

    @Test
    public void mapToStringSortsKeysAndSkipsEmptyValues() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("c", " 3 ");
        map.put("a", "1");
        map.put("b", " ");
        assertEquals("a=1&&c=3", JsbService.getMapToString(map));
        assertEquals("", JsbService.getMapToString(Collections.<String, String>emptyMap()));
    }

    @Test
    public void copeTextPutsTheTextOnTheClipboard() {
        // Non-ASCII text checks that the characters reach the clipboard unchanged.
        JsbService.copeText("邀请码 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceIdIsTheAndroidId() {
        // Robolectric's secure settings can be written, so the test fixes ANDROID_ID and expects
        // getDeviceId to return exactly that value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", JsbService.getDeviceId());
    }
}
