/*
 * Connects the Cocos2d-x JavaScript layer to Android and to the ZYSDK account and payment SDK
 * through static methods that share one stored AppActivity. `init` must run before any method that
 * touches `appActivity`. Android work is posted to the UI thread with `runOnUiThread`. Methods
 * that return a value wrap it in a FutureTask and block until it finishes. Results go back to
 * JavaScript on the GL thread through `Cocos2dxJavascriptJavaBridge.evalString`. The image flow is
 * `useSystemAlbum`, then `pickImage`, then `goPhotoAlbum`, then the host's forwarded
 * `onActivityResult`, which may first go through `startPhotoZoom`; it ends by calling
 * `window.GameJsb.onPickImageArrive` with a path and a Base64 JPEG.
 */
package net.dorveto.ddt.hykb;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.zhangyou.sdk.ZYSDK;
import com.zhangyou.sdk.api.RoleType;
import com.zhangyou.sdk.api.ZYCallback;
import com.zhangyou.sdk.model.LoginModel;
import com.zhangyou.sdk.model.OrderInfo;
import com.zhangyou.sdk.model.RoleInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class JsbService {

    private static String systemProperty;
    private static String phoneInstallAppJson;

    private static String r_sign;

    /**
     * The activity stored by `init`; every UI, permission, content resolver and SDK call in this
     * class goes through it, so it must be set first.
     */
    private static AppActivity appActivity;


    public static Integer clipX = 0; //裁剪后输出图片的宽
    public static Integer clipY = 0; //裁剪后输出图片的高
    public static Integer needClip = 0; //是否需要对从本地选取的图片进行裁剪,默认不裁剪
    public static Integer photoType = 1; //需要进入系统相机还是相册， 默认相册

    /**
     * These request codes tie each `startActivityForResult` here to its branch in
     * `onActivityResult`; a code changed in only one place leaves that result unhandled.
     */
    public static final int REQUEST_CODE_CAMERA = 110;
    public static final int REQUEST_CODE_ALBUM = 111;
    public static final int REQUEST_CODE_CROP = 112;
    public static Uri uriClipUri = null;  //系统裁剪之后的图片保存路径 (除了相机拍照)
    public static Uri mCameraUri = null; //6.0以及以户, 调用系统照相机时 保存原照片路径

    public static String beanString;

    public static void init(AppActivity activity) {
        appActivity = activity;
    }

    public static String getPackageName() {
        // The package name is read inside a FutureTask on the UI thread. `task.get()` below blocks
        // the calling thread until the task has run. When the caller is already on the UI thread,
        // `Activity.runOnUiThread` runs the task at once, so `get` returns without waiting.
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {

            @Override
            public String call() throws Exception {
                String packageName = appActivity.getPackageName();
                System.out.println("当前App的包名为：" + packageName);
                return packageName;
            }
        });
        appActivity.runOnUiThread(task);
        try {
            return task.get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("getPackageName", "Call has thrown an exception", e.getCause());
        }
        // Reached only when the task failed or the wait was interrupted; the caller then gets an
        // empty string instead of an exception.
        return "";
    }

    public static String adaptive() {
        // The answer is a string, "1" for a notch screen and "0" otherwise, as the JavaScript side
        // receives it.
        if (UIUtils.hasNotchScreen(appActivity)) {//如果是刘海屏
            return "1";
        } else {
            return "0";
        }
    }

    public static void clearAllCache() {
        // Both deletions run later on the UI thread, so this method returns before anything is
        // removed, and the caller gets no success result.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deleteDir(appActivity.getCacheDir());
                // The external cache directory is removed only while external storage reports
                // `MEDIA_MOUNTED`.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    deleteDir(appActivity.getExternalCacheDir());
                }
            }
        });
    }

    /**
     * Deletes depth first: each child, and for folders its whole subtree, is removed before the
     * folder itself. The first child that fails stops the walk and returns false, so later
     * children and the folder stay on disk. A plain file skips the loop and is just deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The folder can only be deleted once it is empty, which is why this runs after the loop.
        return dir.delete();
    }

    //将得到的values值按照参数名升序排列
    public static String getMapToString(Map<String, String> map) {
        // Keys are sorted in natural String order and each pair is written as key=value with
        // trimmed values; for example {b=2, a=1} gives "a=1&b=2".
        Set<String> set = map.keySet();
        Object[] arr = set.toArray();
        Arrays.sort(arr);
        StringBuilder num = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            // A key whose trimmed value is empty writes no key=value pair.
            if (map.get(arr[i]).trim().length() > 0) {
                num.append(arr[i]).append("=").append(map.get(arr[i]).trim());
            }
            if (i != arr.length - 1) {
                num.append("&");
            }
        }
        return num.toString();
    }


    public static void copeText(final String text) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // `copyTextToClipboard` is the activity's own method and is called on the UI
                // thread.
                appActivity.copyTextToClipboard(text);
            }
        });
    }

    /**
     * Same blocking UI-thread pattern as `getPackageName`: it returns the activity's
     * `getDeviceId_2()` result, or an empty string when the task fails or is interrupted.
     */
    public static String getDeviceId() {
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {

            @Override
            public String call() throws Exception {
                return appActivity.getDeviceId_2();
            }
        });
        appActivity.runOnUiThread(task);
        try {
            return task.get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("getDeviceId", "Call has thrown an exception", e.getCause());
        }
        return "";
    }


    /**
     * The picture does not come back from this call. It reaches JavaScript later through the fixed
     * function `window.GameJsb.onPickImageArrive`.
     */
    public static void selectPhoto(String callBackStr, String prams) {
        useSystemAlbum(prams);
    }


    //弹出相册选取图片

    /**
     * 系统相册
     *
     * @prams 相关参数{}
     */
    public static void useSystemAlbum(String prams) {
        // The output size is reset first, so a size from an earlier call cannot carry over when
        // the JSON lacks clipX or clipY. `needClip` is not reset and keeps its old value if that
        // key is missing.
        clipX = clipY = 0;
        try {
            JSONObject jsonObject = new JSONObject(prams);
            // Keys are read in order and the first missing one throws. For example,
            // '{"needClip":1,"clipX":200,"clipY":200}' later crops to 200x200, while
            // '{"needClip":1}' leaves the size at 0x0, so no output size is set on the crop.
            needClip = jsonObject.getInt("needClip");
            clipX = jsonObject.getInt("clipX");
            clipY = jsonObject.getInt("clipY");

        } catch (Exception error) {
            error.printStackTrace();
        }
        // Parse errors are only printed, so the album is still opened with whatever settings were
        // read before the failure.
        pickImage(true);
    }


    public static void pickImage(Boolean isRequestPermission) {
        // Marks the album flow. `startPhotoZoom` and the crop result branch act only while
        // `photoType` is 1.
        photoType = 1;
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> temp = new ArrayList<>();
        //把当前所有的权限检测一边 如果没有的全部添加进temp集合
        for (int i = 0; i < perms.length; i++) {
            // Only permissions not yet granted are collected, so the request below asks for just
            // the missing ones.
            if (ActivityCompat.checkSelfPermission(appActivity, perms[i]) != PackageManager.PERMISSION_GRANTED) {
                temp.add(perms[i]);
            }
        }
        if (temp.size() == 0) {
            //当前所需权限已经全部取得 跳转相册
            Log.i("pickImg", "已经获取到所有权限");
            // The album opens only when both storage permissions are already held.
            goPhotoAlbum();
        } else {
            if (isRequestPermission) {
                //跳出对话框申请权限
                String[] tempArray = temp.toArray(new String[temp.size()]);
                // In this branch the album is not opened; the permission request, with code 1001,
                // is all that happens. With `isRequestPermission` false and a permission still
                // missing, the call does nothing.
                ActivityCompat.requestPermissions(appActivity, tempArray, 1001);
            }
        }
    }


    //跳转系统相册
    public static void goPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        appActivity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String handleImageOnKitkat(Intent data) {
        return changeUriToPath(data.getData());
    }


    private static String changeUriToPath(Uri uri) {

        String imagePath = null;
        // Below KitKat the method returns null; on those versions `onActivityResult` calls
        // `handleImageBeforeKitkat` instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4及以上系统使用这个方法处理图片
            // 如果是document类型的Uri，则通过document id处理
            if (DocumentsContract.isDocumentUri(appActivity, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // Document URIs from other authorities match neither branch and give a null path.
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media document id has the form "type:number", for example "image:42". That
                    // gives id "42" and the selection "_id=42" against the external images table.
                    String id = docId.split(":")[1]; // 解析出数字格式的id
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // 如果是content类型的Uri，则使用普通方式处理
                imagePath = getImagePath(uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // 如果是file类型的Uri，直接获取图片路径即可
                imagePath = uri.getPath();
            }
        }
        // Null means no file path was found; callers pass it on unchanged.
        return imagePath;
    }


    private static String handleImageBeforeKitkat(Intent data) {
        return getImagePath(data.getData(), null);
    }


    /**
     * Only the first row is read. The result is null when the query returns no cursor, no rows or
     * no data column, and the cursor is always closed.
     */
    private static String getImagePath(Uri uri, String selection) {
        String path = null;

        //通过Uri和selection来获取真实的图片路径
        Cursor cursor = appActivity.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


    /**
     * Starts the system crop activity on the picked image with a 1:1 aspect ratio. The result
     * comes back under `REQUEST_CODE_CROP` and is read from the file at `uriClipUri`, not from
     * returned data.
     */
    public static void startPhotoZoom(Uri uri) {
        Log.i("pickImg uri=====", uri + "");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");


        // 设置裁剪
        intent.putExtra("crop", true);

        // aspectX,aspectY是宽高的比例，这里设置的是正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        //设置要裁剪的宽高

        if (clipX != 0 && clipY != 0) {
            // The output size is set only when both `clipX` and `clipY` are non-zero; otherwise
            // the crop app picks its own size.
            intent.putExtra("outputX", clipX);
            intent.putExtra("outputY", clipY);
            Log.i("pickImg", "设置裁剪输出宽和高=" + clipX + "-" + clipY);
        }


        // On Android 7.0 and later the target is set only for the album flow. With any other
        // `photoType`, `uriClipUri` keeps whatever value it already had, which may still be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (photoType == 1) {
                //android 7.0调用相册使用临时路径
                uriClipUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/clip.jpg");
                Log.i("pickImg", "android 7.0调用相册= " + uriClipUri);
            }
        } else {
            uriClipUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/clip.jpg");
        }
        Log.i("pickImg uriClipUri=====", uriClipUri + "");
        // 裁剪后输出图片的保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriClipUri);
        //不直接返回图片数据，这里设置为false
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 图片输出格式
        intent.putExtra("noFaceDetection", true); // 关闭面部识别

        try {
            // The read grant must come before the launch so the crop app can open the source URI.
            grantUriPermission(intent, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            appActivity.startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void grantUriPermission(Intent intent, Uri uri, int flag) {
        // Read access is granted to the package of every activity that can handle the intent,
        // because the crop app that will run is not known in advance.
        List<ResolveInfo> resInfoList = appActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            appActivity.grantUriPermission(packageName, uri, flag);
        }
        // The URI's host, which is the provider authority for a `content` URI, is also passed to
        // `grantUriPermission` as a package name.
        if (uri.getHost() != null) {
            appActivity.grantUriPermission(uri.getHost(), uri, flag);
        }
    }


    /**
     * Returns null for a null bitmap or on an I/O error. `String.format` later turns that null
     * into the text "null" in the JavaScript call.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // The image is always re-encoded as JPEG at quality 30, even after `compressImage`
                // has already shrunk it, so the bytes sent are a fresh encoding of the decoded
                // bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // `NO_WRAP` keeps the Base64 text on one line so it fits inside a single-quoted
                // JavaScript string.
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("pickImg", "io exception111");
        } finally {
            // The stream is flushed and closed again here for the path where compression threw;
            // closing a `ByteArrayOutputStream` has no effect on its bytes.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                Log.i("pickImg", "io exception222");
                e.printStackTrace();
            }


        }
        return result;
    }

    //选择图片回调处理
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only two results, an album pick or a finished crop, and only when the result is
        // `RESULT_OK`. A cancelled pick or crop sends nothing to JavaScript.
        String picturePath = null;
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK) {
            Log.i("pickImg ", "调用相册回调");
            if (data != null) {
                //需要裁剪时先进入系统裁剪
                if (needClip == 1) {
                    // The crop step comes first and this method returns early; the image reaches
                    // JavaScript only when the crop result arrives in the branch below.
                    startPhotoZoom(data.getData());
                    return;
                } else {
                    if (resultCode == Activity.RESULT_OK) {
                        // The path is resolved from the URI the album returned, for example a
                        // media document URI "image:42" becomes the file path stored in row 42.
                        picturePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? handleImageOnKitkat(data) : handleImageBeforeKitkat(data);
                    }
                    // If no path is found, decodeFile gets null and the chain yields null. The JS
                    // side then receives the text null for both arguments. The path is escaped for
                    // its single-quoted JS string.
                    send2JsCommonUtils(String.format("window.GameJsb.onPickImageArrive('%s', '%s')", String.valueOf(picturePath).replace("\\", "\\\\").replace("'", "\\'"), bitmapToBase64(compressImage(BitmapFactory.decodeFile(picturePath)))));
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK) {
            // Only `RESULT_OK` crops get this far.
            Log.i("pickImg", "裁剪完成" + (data != null ? data.getData() : null));
            if (data != null) {
                // Only the album flow is answered; the crop result for any other `photoType` is
                // ignored.
                if (photoType == 1) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The picture is read from `uriClipUri`, the file `startPhotoZoom` told
                        // the crop app to write, not from `data`. `data` still has to be non-null
                        // for this line to run.
                        picturePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? changeUriToPath(uriClipUri) : getImagePath(uriClipUri, null);
                    }
                    // The file is decoded from the path, shrunk, then Base64 encoded, and both
                    // values are placed into the JavaScript call string.
                    send2JsCommonUtils(String.format("window.GameJsb.onPickImageArrive('%s', '%s')", picturePath, bitmapToBase64(compressImage(BitmapFactory.decodeFile(picturePath)))));
                }
            }

        }
    }

    //压缩图片 调整，最终图片大小小于100kb 防止传输时太大导致js层卡顿
    private static Bitmap compressImage(Bitmap image) {

        // Shrinks an image by JPEG re-encoding until it is about 100 KB or quality can go no
        // lower, then decodes the bytes back into a Bitmap. A null image gives null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (image != null) {
            // The first pass uses quality 30. When that result already passes the size test, the
            // loop never runs.
            image.compress(Bitmap.CompressFormat.JPEG, 30, baos);//质量压缩方法，把压缩后的数据存放到baos中
            int options = 100;
            // The test uses integer kilobytes: `length / 1024 > 100` holds from 101 × 1024 =
            // 103424 bytes upward, so a 103423-byte result stops the loop. Quality steps through
            // 100, 90, and so on down to 0; after the quality 0 pass, `options` is -10 and the
            // loop ends whatever the size.
            while (baos.toByteArray().length / 1024 > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩

                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;//每次都减少10
            }
            // The returned Bitmap is decoded from the last encoding, so its quality loss is kept
            // even though `bitmapToBase64` encodes it again.
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        }
        return null;
    }


    /**
     * Every JavaScript callback in the image flow passes through here, so `callJsFunc` must
     * already be a complete JavaScript statement.
     */
    private static void send2JsCommonUtils(final String callJsFunc) {
        // `evalString` has to run on the Cocos2d-x GL thread, where the JavaScript engine runs,
        // not on the UI or activity-result thread that calls this method.
        appActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString(callJsFunc);

                Log.i("pickImg", "crop返回path,base64,callFuncStr = " + callJsFunc);
            }
        });
    }

    public static void taptapLogin() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void taptapLogout() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void taptapInit(final String ClientId, final String r_sign) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void tapdbLogin(final String userid, final String openId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void tapdbTrackEvent(final String accno, final String jsonStr) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    private static void zyInit() {
        // Registers one callback for every SDK event and branches on the numeric code. Most
        // branches forward `isSuccess`, or a serialised result, to a `window.GameJsb` function on
        // the GL thread.
        ZYSDK.init(appActivity, new ZYCallback() {
            @Override
            public <T> void onResult(int code, final boolean isSuccess, final T result) {
                // `result` is generic; each branch below casts it to the type it expects, so a
                // branch that gets another type fails with a `ClassCastException`.
                Log.i("ZYSDK", "onResult type:" + code + " isOk:" + isSuccess + " result:" + JSON.toJSONString(result));
                if (code == 273) {
                    // 初始化
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("window.GameJsb.sdkInitCallback(" + isSuccess + ")");
                            Log.i("ZYSDK", "ZYCallback.TYPE_INIT " + isSuccess);
                        }
                    });
                } else if (code == 546) {
                    if (isSuccess) {
                        // 登录成功
                        final LoginModel loginModel = (LoginModel) result;
                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // `loginModel` is serialised with fastjson and inserted as a
                                // JavaScript object literal, so `sdkLoginCallback` receives an
                                // object, not a string.
                                org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("window.GameJsb.sdkLoginCallback(" + JSON.toJSONString(loginModel) + ")");
                                Log.i("ZYSDK", "ZYCallback.TYPE_LOGIN " + JSON.toJSONString(loginModel));
                            }
                        });
                    } else {
                        //登录失败，请重试一次登录。
                        // A failed login starts login again at once, and this code sets no retry
                        // limit.
                        ZYSDK.getUser().login(appActivity);
                    }
                } else if (code == 547) {
                    // 切换账号
                    if (isSuccess) {
                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("window.GameJsb.sdkChangeUserCallback(" + isSuccess + ")");
                                Log.i("ZYSDK", "ZYCallback.TYPE_CHANGE_USER " + isSuccess);
                            }
                        });
                    }
                } else if (code == 550) {
                    // Only a successful exit closes the game. The activity is finished and the
                    // process killed at once, so nothing runs after this on the Java side.
                    if (isSuccess) {
                        //退出游戏操作
                        appActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } else if (code == 551) {
                    //玩家进行了注销操作

                } else if (code == 549) {
                    // 绑定手机的回调处理
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("window.GameJsb.sdkPhoneBindCallback(" + isSuccess + ")");
                            Log.i("ZYSDK", "ZYCallback.TYPE_PHONE_BIND " + isSuccess);
                        }
                    });
                } else if (code == 548) {
                    // 实名信息回调处理
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("window.GameJsb.sdkReakNameCallback(" + isSuccess + ")");
                            Log.i("ZYSDK", "ZYCallback.TYPE_REAL_NAME " + isSuccess);
                        }
                    });
                } else if (code == 819) {
                    // 支付回调
                    final String orderId = (String) result;
                    // `result` is cast to String and used as the order id. The payment outcome is
                    // forwarded as `sdkPayCallback(isSuccess, orderId)`.
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("window.GameJsb.sdkPayCallback(" + isSuccess + "," + orderId + ")");
                            Log.i("ZYSDK", "ZYCallback.TYPE_PAY " + isSuccess + " " + orderId);
                        }
                    });
                } else if (code == 1092 || code == 1094) {
                    //上报信息回调，不做处理
                } else if (code == 1093) {
                    // 绑定手机账号
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("window.GameJsb.sdkPhoneBindCallback(" + isSuccess + ")");
                            Log.i("ZYSDK", "ZYCallback.TYPE_API_MOBILE_BIND " + isSuccess);
                        }
                    });
                } else if (code == 1095) {
                    // 解绑定手机账号
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("window.GameJsb.sdkPhoneUnBindCallback(" + isSuccess + ")");
                            Log.i("ZYSDK", "ZYCallback.TYPE_API_MOBILE_BIND " + isSuccess);
                        }
                    });
                } else if (code == 1096) {
                    // 实名认证
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evalString("window.GameJsb.sdkReakNameCallback(" + isSuccess + ")");
                            Log.i("ZYSDK", "ZYCallback.TYPE_API_REAL_NAME_AUTH " + isSuccess);
                        }
                    });
                }
            }
        });
    }

    /**
     * `zyLogin`, `zyChangeUser` and `zyExit` only start the SDK action on the UI thread; their
     * outcomes return through the callback registered in `zyInit`.
     */
    public static void zyLogin() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getUser().login(appActivity);
            }
        });
    }

    public static void zyChangeUser() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getUser().changeUser(appActivity);
            }
        });
    }

    public static void zyExit() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getUser().exit(appActivity);
            }
        });
    }

    /**
     * Reads six required keys from `role`. A missing or mistyped key throws before anything is
     * sent, and the exception is only printed and logged, so no role is reported.
     */
    public static void zyReportRole(String role) {

        try {
            JSONObject jsonObject = new JSONObject(role);
            final String zoneId = jsonObject.getString("zoneId");
            final String zoneName = jsonObject.getString("zoneName");
            final String roleId = jsonObject.getString("roleId");
            final String roleName = jsonObject.getString("roleName");
            final int roleLevel = jsonObject.getInt("roleLevel");
            int roleTypeCode = jsonObject.getInt("roleType");

            // roleType 0 maps to CREATE_ROLE, 1 to ENTER_GAME and 3 to ROLE_LEVEL_UP. A code of 2
            // or any other value keeps the CREATE_ROLE default.
            RoleType roleTypeTmp = RoleType.CREATE_ROLE;
            switch (roleTypeCode) {
                case 0:
                    roleTypeTmp = RoleType.CREATE_ROLE;
                    break;
                case 1:
                    roleTypeTmp = RoleType.ENTER_GAME;
                    break;
                case 2:
                    break;
                case 3:
                    roleTypeTmp = RoleType.ROLE_LEVEL_UP;
                    break;
                default:
                    break;
            }

            // Copied into a final local so the anonymous Runnable can capture it; `roleTypeTmp` is
            // reassigned and cannot be captured.
            final RoleType roleType = roleTypeTmp;

            // Parsing runs on the caller's thread and only the SDK report is posted to the UI
            // thread.
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZYSDK.getUser().reportRole(appActivity, roleType, new RoleInfo(roleId, roleName, roleLevel, zoneId, zoneName));
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zyPay", "Call has thrown an exception", e.getCause());
        }


    }

    public static void zyPhoneBind() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getUser().phoneBind(appActivity);
            }
        });
    }

    public static void zyRealName() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getUser().realName(appActivity);
            }
        });
    }

    /**
     * `zyIsRealName` and `zyIsMobileBind` use the same blocking FutureTask pattern as
     * `getPackageName`, and return false when the task fails or is interrupted.
     */
    public static boolean zyIsRealName() {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ZYSDK.getUser().isRealName();
            }
        });
        appActivity.runOnUiThread(task);
        try {
            return task.get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("zyIsRealName", "Call has thrown an exception", e.getCause());
        }
        return false;
    }

    public static boolean zyIsMobileBind() {
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ZYSDK.getUser().isMobileBind();
            }
        });
        appActivity.runOnUiThread(task);
        try {
            return task.get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("zyIsMobileBind", "Call has thrown an exception", e.getCause());
        }
        return false;
    }

    public static void zyJoinType(final String type) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getUser().join(appActivity, type);
            }
        });
    }

    /**
     * Returns the SDK's privacy URL read on the UI thread, or an empty string on failure.
     */
    public static String zyGetPrivacyUrl() {
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return ZYSDK.getUser().getPrivacyUrl();
            }
        });
        appActivity.runOnUiThread(task);
        try {
            return task.get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("zyGetPrivacyUrl", "Call has thrown an exception", e.getCause());
        }
        return "";
    }

    /**
     * All nine keys are required; the first missing or mistyped one throws and ends the call
     * without a payment. For example, an orderinfo with "fee":600 and the other keys present
     * builds an `OrderInfo` with fee 600.
     */
    public static void zyPay(String orderinfo) {
        try {
            JSONObject jsonObject = new JSONObject(orderinfo);

            final int fee = jsonObject.getInt("fee");
            final String orderId = jsonObject.getString("orderId");
            final String subject = jsonObject.getString("subject");
            final String body = jsonObject.getString("body");
            final String zoneId = jsonObject.getString("zoneId");
            final String zoneName = jsonObject.getString("zoneName");
            final String roleId = jsonObject.getString("roleId");
            final String roleName = jsonObject.getString("roleName");
            final int roleLevel = jsonObject.getInt("roleLevel");

            // An empty `orderId` returns silently, so JavaScript gets no `sdkPayCallback` for it.
            if (TextUtils.isEmpty(orderId)) {
                //订单号为空则不发起支付
                return;
            }

            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The `OrderInfo` is built and sent inside its own try on the UI thread,
                        // because the outer try cannot catch exceptions thrown after this method
                        // has returned.
                        OrderInfo orderInfo = new OrderInfo(fee, subject, body, orderId, zoneId, zoneName, roleId, roleName, roleLevel);
                        ZYSDK.getPay().pay(appActivity, orderInfo, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("zyPay", "Call has thrown an exception", e.getCause());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("zyPay", "Call has thrown an exception", e.getCause());
        }
    }

    /**
     * The `zyApi` methods pass their arguments to the SDK on the UI thread and return at once. The
     * `zyInit` callback has branches that forward bind, unbind and real-name results to
     * JavaScript.
     */
    public static void zyApiMobileBindCode(final String mobile) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getApi().apiMobileBindCode(mobile);
            }
        });
    }

    public static void zyApiMobileBind(final String mobile, final String code) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getApi().apiMobileBind(mobile, code);
            }
        });
    }

    public static void zyApiMobileUnbindCode(final String mobile) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getApi().apiMobileUnbindCode(mobile);
            }
        });
    }

    public static void zyApiMobileUnbind(final String mobile, final String code) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getApi().apiMobileUnbind(mobile, code);
            }
        });
    }

    public static void zyApiRealNameAuth(final String name, final String id) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZYSDK.getApi().apiRealNameAuth(name, id);
            }
        });
    }

    public static void zyPushEvent(final String eventName, final String jsonStr) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // `jsonStr` is parsed with fastjson and every top-level key is copied into a
                    // HashMap, so nested objects stay as fastjson values in the map.
                    final com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // A `jsonStr` that fails to parse, or any error from the SDK call, is caught
                    // below and only printed, so the event is dropped without any signal to the
                    // caller.
                    for (String key:jsonObject.keySet()) {
                        map.put(key, jsonObject.get(key));
                    }
                    ZYSDK.getEvent().pushEvent(eventName, null, map);
                    Log.d("zyPushEvent", "zyPushEvent OK! eventName: " + eventName + ", properties: " + jsonStr);
                }catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

}
