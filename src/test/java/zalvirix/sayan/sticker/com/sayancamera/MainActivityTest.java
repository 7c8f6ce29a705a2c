/*
 * Drives MainActivity under Robolectric through each home-screen path: start-up with its ads, push
 * registration and cookie notice, taking a photo, picking one from the gallery, the storage
 * permission prompt and the more-apps panel. Most tests build a fresh activity with start() and
 * press buttons through click(). They then read started intents, logs, toasts and dialogs from
 * Robolectric's shadows. Each successful photo path ends in assertStickerStarted, which checks the
 * hand-off to StickerActivity and the interstitial log sequence. ImagesProvider answers gallery
 * queries, so a picked content URI resolves either to a path or to one of the failure cases.
 */
package zalvirix.sayan.sticker.com.sayancamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.commonsware.cwac.cam2.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.app.lib.GetMoreAppsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Compared whole, so any change to the toast wording breaks both denial checks.
     */
    private static final String DENIED = "You have denied permission to use external storage.";

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling the main looper after the click runs the work the click posted, such as fragment
     * transactions or dialog changes, before the test inspects the result.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only the message strings for one tag, in order, so a whole log sequence can be
     * compared with List.of.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The started StickerActivity intent, after checking its photo kind. */
    private static Intent assertStickerStarted(Activity activity, boolean directPhoto) {
        // getNextStartedActivity pops the queue, and startActivityForResult intents sit in it too.
        // That is why callers clear the camera or picker intent first, or it would come back here
        // instead of the StickerActivity intent.
        Intent sticker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing by chance.
        assertEquals(directPhoto, sticker.getBooleanExtra("directPhoto", !directPhoto));
        // The interstitial was shown, then a new one loaded.
        assertEquals(List.of("loaded interstitial", "shown interstitial", "loaded interstitial"),
                logs("InterstitialAd"));
        return sticker;
    }

    @Test
    public void startShowsHomeScreen() {
        MainActivity activity = start();

        assertEquals("Take photo", text(activity, R.id.btnCaptureImage));
        assertEquals("Choose from gallery", text(activity, R.id.btnSelectImage));
        assertEquals("More apps", text(activity, R.id.btnGetMoreApps));
        // The text "Ad" is set only by AdView.loadAd, so seeing it shows the banner was loaded.
        assertEquals("Ad", text(activity, R.id.adView));
        // Start-up loads exactly one interstitial, and assertStickerStarted later expects a show
        // and a reload after it.
        assertEquals(List.of("loaded interstitial"), logs("InterstitialAd"));
        assertEquals(List.of("registered SayanCamera (" + activity.getPackageName() + ") with icon "
                + R.mipmap.ic_launcher), logs("GCMRegistrationProvider"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cookies", shadowOf(dialog).getTitle().toString());
        assertEquals("This app is using cookies to ensure the best experience for our users ",
                shadowOf(dialog).getMessage().toString());
        assertEquals("Got it", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void gotItHidesNoticeForGoodButBackDoesNot() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back dismisses the notice but does not record it as seen, so the next start shows a new
        // dialog.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        start();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        // "Got it" writes isFirstRun=false to localPreferences, which outlives the activity
        // because the application is shared within the test.
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("localPreferences", Context.MODE_PRIVATE)
                .getBoolean("isFirstRun", true));

        start();
        // With the flag cleared, a third start shows no dialog, so the latest one is still the
        // dialog from the second start.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void capturedPhotoGoesToStickerScreen() {
        Application application = RuntimeEnvironment.getApplication();
        // With write permission granted beforehand, the click goes straight to the camera and no
        // permission is requested.
        shadowOf(application).grantPermissions(WRITE);
        MainActivity activity = start();
        click(activity, R.id.btnCaptureImage);

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_IMAGE_CAPTURE, camera.requestCode);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // Robolectric does not launch activities on its own. Building CameraActivity from the
        // recorded intent runs its onCreate, which writes a JPEG to the EXTRA_OUTPUT file and sets
        // RESULT_OK.
        CameraActivity cameraActivity =
                Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        ShadowActivity cameraShadow = shadowOf(cameraActivity);
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(Activity.RESULT_OK, cameraShadow.getResultCode());

        // Delivers the camera's answer to MainActivity's onActivityResult under the original
        // request code.
        shadowOf(activity).receiveResult(camera.intent, cameraShadow.getResultCode(),
                cameraShadow.getResultIntent());
        String path = assertStickerStarted(activity, true).getStringExtra("EditablePhotoPath");
        File photo = new File(path);
        // A non-empty file shows that the path handed on is the same file the camera wrote.
        assertTrue(photo.length() > 0);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "SuperSayan"), photo.getParentFile());
        // An eight-digit group and a six-digit group, for example
        // SayanCamera_12345678_123456_Original.jpg.
        assertTrue(photo.getName(), photo.getName().matches("SayanCamera_\\d{8}_\\d{6}_Original\\.jpg"));
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        // The last broadcast must be a media-scan request for that exact file, the same intent
        // GalleryUtils.galleryAddPic builds.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());

        // A cancelled capture starts nothing, so the queue stays empty.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoPathOutlivesRecreationDuringCapture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.btnCaptureImage);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;

        // recreate() destroys and rebuilds the activity through saved instance state, and the
        // result then goes to the new instance.
        MainActivity recreated = controller.recreate().get();
        // The result carries no data, so the photo path can only come from state the activity kept
        // across recreation.
        shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, null);
        // The path handed to StickerActivity must equal the file the camera was told to write.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getPath(),
                shadowOf(recreated).getNextStartedActivity().getStringExtra("EditablePhotoPath"));
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswerObeyed() {
        MainActivity activity = start();
        click(activity, R.id.btnCaptureImage);
        // 142 is the storage request code, and the onRequestPermissionsResult calls below must
        // reuse it to be handled.
        assertEquals(142, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(WRITE), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Robolectric records a permission request as a started activity with this action. Popping
        // it here means an empty queue next proves the camera was not launched.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(142, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty results array, which Android delivers when the request is interrupted, counts
        // as a denial too.
        activity.onRequestPermissionsResult(142, WRITE, new int[0]);
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A grant launches the camera at once, without a second click.
        activity.onRequestPermissionsResult(142, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_IMAGE_CAPTURE, camera.requestCode);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
    }

    @Test
    public void rationaleShowsToastAndAsksAgain() {
        MainActivity activity = start();
        // Makes the package manager report that a rationale should be shown for write storage.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        click(activity, R.id.btnCaptureImage);

        // The rationale toast appears and the permission is still requested, so the explanation
        // adds to the request and does not replace it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This app requires write external storage"));
        assertEquals(142, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(WRITE), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void pickedImageGoesToStickerScreen() {
        // Registers ImagesProvider under the test.images authority, so the content URIs returned
        // below are answered by it.
        Robolectric.setupContentProvider(ImagesProvider.class, "test.images");
        MainActivity activity = start();
        click(activity, R.id.btnSelectImage);

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_IMAGE_SELECT, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(activity).clearNextStartedActivities();

        // Id 7 makes the provider return /sdcard/Pictures/7.jpg, which must reach StickerActivity
        // unchanged as a gallery photo.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.images/7")));
        assertEquals("/sdcard/Pictures/7.jpg",
                assertStickerStarted(activity, false).getStringExtra("EditablePhotoPath"));

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No row, no DATA column or no cursor at all: nothing to hand on, and no crash.
        for (String id : new String[]{"empty", "nocolumn", "null"}) {
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://test.images/" + id)));
            // The id is the failure message, naming which case started something.
            assertNull(id, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void moreAppsPanelOpensAndBackClosesIt() {
        MainActivity activity = start();
        // The click puts GetMoreAppsFragment into the container view.
        click(activity, R.id.btnGetMoreApps);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof GetMoreAppsFragment);

        // Back removes the panel instead of finishing the activity, and the home buttons become
        // visible again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.btnCaptureImage).isShown());
    }

    /** Answers a picked image's DATA column with a path made from its id. */
    public static class ImagesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The last segment picks the case: "null" gives no cursor, "nocolumn" a cursor whose
            // only column is "other", "empty" the right columns with no row, and any other id one
            // row.
            String id = uri.getLastPathSegment();
            if (id.equals("null")) {
                return null;
            }
            // The caller's projection is used as the column names, so the single value lands in
            // the column asked for. addRow needs exactly as many values as columns, so the query
            // must request one column.
            MatrixCursor cursor = new MatrixCursor(id.equals("nocolumn") ? new String[]{"other"} : projection);
            if (!id.equals("empty")) {
                cursor.addRow(new Object[]{"/sdcard/Pictures/" + id + ".jpg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
