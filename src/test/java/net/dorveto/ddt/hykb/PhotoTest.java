/*
 * Robolectric tests of the album flow. JsbService starts the system picker for a result, and
 * AppActivity passes the answer back to JsbService. JsbService then either starts a crop activity
 * or turns the picked uri into a file path, reads that file and calls JS with the path and the
 * picture in Base64. MediaProvider, registered under the "media" authority, plays the media store.
 * The JS call is read back from the log that the bridge writes under its own tag. Each test starts
 * from a fresh activity, a red 64 by 48 JPEG in the files folder and an empty log.
 */
package net.dorveto.ddt.hykb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Picking a photo from the album, handing it to JS, and cropping it first. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * Group 1 is the path and group 2 the Base64 picture, each inside single quotes; a missing
     * value arrives as the text null within the quotes.
     */
    private static final Pattern ARRIVE = Pattern.compile("window\\.GameJsb\\.onPickImageArrive\\('(.*)', '(.*)'\\)");

    /**
     * The device's media store: answers the _data column of image 42, by its uri or by "_id=42".
     * Image 43 comes without a _data column.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so that start() can set the file before Robolectric creates the provider
         * instance, which reads it on every query.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            String id = selection == null ? uri.getLastPathSegment() : selection.replace(MediaStore.Images.Media._ID + "=", "");
            if ("42".equals(id)) {
                cursor.addRow(new Object[]{42, path});
            } else if ("43".equals(id)) {
                cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
                cursor.addRow(new Object[]{43});
            }
            // Any id other than 42 and 43 gets the two-column cursor with no rows.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing and report no row.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppActivity activity;
    private ShadowActivity shadow;
    private File photo;

    @Before
    public void start() throws Exception {
        // Unlike JsbServiceTest no launch intent is given, but setup still runs onCreate, which
        // hands the activity to JsbService.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadow = shadowOf(activity);
        photo = new File(activity.getFilesDir(), "photo.jpg");
        writeJpeg(photo, Color.RED);
        // Set before the provider is registered, so the first query already answers with this
        // file.
        MediaProvider.path = photo.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Clears the log, so the only scripts js() sees are those of the test itself.
        ShadowLog.clear();
    }

    private static void writeJpeg(File file, int color) throws Exception {
        // 64 by 48 at JPEG quality 90; assertPicture expects exactly these sizes after the round
        // trip through JS.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static List<ShadowLog.LogItem> js() {
        // The bridge logs each script it would evaluate under this tag, so these items are the
        // scripts sent to JS, oldest first.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
    }

    /** The path and the decoded picture that the single call to JS carried. */
    private static Matcher arrived() {
        // Exactly one script must have reached JS; if it does not match, the failure message shows
        // the whole script.
        assertEquals(1, js().size());
        Matcher m = ARRIVE.matcher(js().get(0).msg);
        assertTrue(js().get(0).msg, m.matches());
        return m;
    }

    private void pick(int resultCode, Uri uri) {
        // The grant comes first, so useSystemAlbum starts the picker at once instead of asking for
        // permission.
        grantStorage();
        JsbService.useSystemAlbum("{\"needClip\":0}");
        // The result is delivered for that same pick intent and reaches JsbService through
        // AppActivity.onActivityResult.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, new Intent().setData(uri));
    }

    private void pickWithoutClip(Uri uri) {
        pick(Activity.RESULT_OK, uri);
    }

    private static void assertPicture(Matcher m, String path) {
        assertEquals(path, m.group(1));
        // A newline would end the single-quoted JS string, so the Base64 text must be on one line.
        assertTrue(!m.group(2).contains("\n"));
        byte[] jpeg = Base64.decode(m.group(2), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Decoding gives back the 64 by 48 picture from writeJpeg, so the picture reaches JS at
        // full size, not scaled.
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    @Test
    public void selectPhotoAsksForStorageFirst() {
        JsbService.selectPhoto("cb", "{\"needClip\":0}");
        // Without the grant, selectPhoto asks for two permissions with request code 1001.
        assertEquals(1001, shadow.getLastRequestedPermission().requestCode);
        assertEquals(2, shadow.getLastRequestedPermission().requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // The permission request is the only activity started; the picker does not open until
        // permission is given.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void selectPhotoOpensTheAlbum() {
        grantStorage();
        JsbService.selectPhoto("cb", "{\"needClip\":0}");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
        assertEquals(JsbService.REQUEST_CODE_ALBUM, started.requestCode);
    }

    @Test
    public void pickedFileGoesToJs() {
        // The path sits in a single-quoted JS string, so a quote in the file name is escaped.
        File quoted = new File(activity.getFilesDir(), "it's.jpg");
        // Renaming keeps the red picture, so only the file name differs from the other tests.
        assertTrue(photo.renameTo(quoted));
        pickWithoutClip(Uri.fromFile(quoted));
        assertPicture(arrived(), quoted.getPath().replace("'", "\\'"));
    }

    @Test
    public void pickedContentUriIsLookedUpInTheMediaStore() {
        // A content uri under "media" is resolved by querying MediaProvider, whose _data column
        // gives back the real file path.
        pickWithoutClip(Uri.parse("content://media/external/images/media/42"));
        assertPicture(arrived(), photo.getPath());
    }

    @Test
    public void pickedMediaDocumentIsLookedUpById() {
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        // DocumentsContract accepts a uri as a document only when a provider answering
        // PROVIDER_INTERFACE has that authority, so one is registered here.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        // The document id "image:42" carries the type and the id; the lookup reaches MediaProvider
        // as the selection _id=42, since the uri's last segment alone would not match.
        pickWithoutClip(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42"));
        assertPicture(arrived(), photo.getPath());
    }

    @Test
    public void cropThenHandTheCroppedFileToJs() throws Exception {
        grantStorage();
        // needClip 1 with a 200 by 100 clip size: the pick alone must not reach JS, and the clip
        // size becomes the crop's outputX and outputY.
        JsbService.useSystemAlbum("{\"needClip\":1,\"clipX\":200,\"clipY\":100}");
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(photo);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // With clipping on, the picked file is only the input of the crop, so nothing has gone to
        // JS yet.
        assertTrue(js().isEmpty());

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(JsbService.REQUEST_CODE_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        assertEquals(100, crop.intent.getIntExtra("outputY", 0));
        // JsbService chooses this output file; the test reads the uri back from the intent in
        // order to write there.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The crop activity writes its result to the output uri.
        writeJpeg(new File(output.getPath()), Color.BLUE);
        // The crop's result intent carries no data uri, so the file has to come from the output
        // uri that JsbService chose.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // JS gets the output path, not the picked photo's path.
        assertPicture(arrived(), output.getPath());
    }

    @Test
    public void cancelledOrUnknownPicksGiveNothingOrNull() {
        pick(Activity.RESULT_CANCELED, Uri.fromFile(photo));
        // A cancelled pick sends no script at all.
        assertTrue(js().isEmpty());

        // A file uri to a file that does not exist still sends its path, but the picture is null.
        pickWithoutClip(Uri.fromFile(new File(activity.getFilesDir(), "missing.jpg")));
        Matcher m = arrived();
        assertTrue(m.group(1).endsWith("missing.jpg"));
        assertEquals("null", m.group(2));

        // Each case clears the log first, because arrived() requires exactly one script.
        ShadowLog.clear();
        // An http uri is neither a file nor content, so both the path and the picture are null.
        pickWithoutClip(Uri.parse("http://example.invalid/a.jpg"));
        m = arrived();
        assertEquals("null", m.group(1));
        assertEquals("null", m.group(2));

        ShadowLog.clear();
        // Image 43 has no _data column, so no path is found and both values are null.
        pickWithoutClip(Uri.parse("content://media/external/images/media/43"));
        m = arrived();
        assertEquals("null", m.group(1));
        assertEquals("null", m.group(2));
    }
}
