/*
 * Main screen where the user either takes a photo with the CWAC cam2 camera or picks one from the
 * gallery, then hands its file path to StickerActivity and shows an interstitial ad if one is
 * ready. Capture goes startCameraIntent, capturePhoto, checkForExternalStoragePermission; if write
 * permission is missing it is requested and onRequestPermissionsResult starts the camera instead.
 * The camera writes to the file named by createImageFile, whose path is kept in mCurrentPhotoPath
 * until onActivityResult reads it. onCreate loads the banner and interstitial ads and registers
 * with GCM, and onStart shows a cookie notice until it is acknowledged.
 */
package zalvirix.sayan.sticker.com.sayancamera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.commonsware.cwac.cam2.CameraActivity;
import com.commonsware.cwac.cam2.CameraEngine;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import vn.app.lib.GCMRegistrationProvider;
import vn.app.lib.GetMoreAppsFragment;

public class MainActivity extends AppCompatActivity {
    /**
     * Request codes let onActivityResult tell a camera result (1012) from a gallery pick (1013).
     */
    static final int REQUEST_IMAGE_CAPTURE = 1012;
    static final int REQUEST_IMAGE_SELECT = 1013;
    /**
     * Ties the answer in onRequestPermissionsResult to the request made in
     * checkForExternalStoragePermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 142;
    /**
     * Set by createImageFile before the camera starts and read back when the capture result
     * arrives; kept in the instance state, as the activity may be recreated meanwhile.
     */
    private String mCurrentPhotoPath;
    /**
     * Reused: first built for the banner, then replaced by a fresh request for the first
     * interstitial load.
     */
    AdRequest adRequest;
    /**
     * Filled in by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @Bind(R.id.adView)
    AdView adview;
    private InterstitialAd interstitial;

    /**
     * Bound to the capture button; it goes through the permission check instead of opening the
     * camera directly.
     */
    @OnClick(R.id.btnCaptureImage)
    public void startCameraIntent() {
        capturePhoto();
    }

    public void capturePhoto() {
        checkForExternalStoragePermission(MainActivity.this);
    }

    @OnClick(R.id.btnSelectImage)
    public void startGalleryIntent() {
        // The picked image's content URI comes back in onActivityResult under
        // REQUEST_IMAGE_SELECT.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, REQUEST_IMAGE_SELECT);
    }

    @OnClick(R.id.btnGetMoreApps)
    public void getMoreApps() {
        // Adds the fragment into R.id.container over the current content; addToBackStack lets Back
        // remove it again.
        getSupportFragmentManager()
                .beginTransaction()
                .        addToBackStack(null)
                .add(R.id.container, new GetMoreAppsFragment())
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag defaults to true, so the dialog appears on every start until its button is
        // pressed; closing it any other way leaves the flag set.
        final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
        if (settings.getBoolean("isFirstRun", true)) {
            new AlertDialog.Builder(this)
                    .setTitle("Cookies")
                    .setMessage("This app is using cookies to ensure the best experience for our users ")
                    .setNeutralButton("Got it", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // commit writes synchronously, so the flag is stored before the click
                            // handler returns.
                            settings.edit().putBoolean("isFirstRun", false).commit();
                        }
                    })
                    .show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path saved in onSaveInstanceState, so a capture result arriving after
        // recreation still finds the file the camera wrote.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since binding looks views up in the inflated layout, and
        // adview is used right after.
        ButterKnife.bind(this);
        //initializing advertisements
        //Initializing banner ads
        adRequest
                = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        // Prepare an interstitial ad
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        // Create ad request.
        adRequest = new AdRequest.Builder().build();

        // After each close a fresh request is loaded, so a later displayInterstitial can find a
        // loaded ad again.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        // The library helper is given the launcher icon and app name before registering.
        GCMRegistrationProvider provider = new GCMRegistrationProvider(this);
        provider.setDefaultGCMGraphics(R.mipmap.ic_launcher);
        provider.setAppName(getString(R.string.app_name));
        provider.registerInGCM();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Holds the path set by createImageFile, or null when no capture has started.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or pick, match neither branch
        // and are ignored.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The captured file is added to the gallery, then opened with directPhoto true to mark
            // it as coming from the camera.
            GalleryUtils.galleryAddPic(this, mCurrentPhotoPath);
            Log.d("MainActivity", "BeforeStartingStickerActivityFromImageCapture");
            startStickerActivity(mCurrentPhotoPath, true);
            displayInterstitial();

        } else if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
            // Resolves the content URI to a file path through the MediaStore DATA column; a null
            // or empty cursor, or a missing column (index -1), leaves filePath null.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String filePath = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex != -1) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            // Without a path there is nothing to hand on, as with a cancelled pick.
            if (filePath == null) {
                return;
            }
            Log.d("MainActivity", "BeforeStartingStickerActivityFromImageSelect");
            startStickerActivity(filePath, false);
            displayInterstitial();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = getString(R.string.app_name) + "_" + timeStamp + "_Original";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "SuperSayan");
        // mkdir returns false both when the folder already exists and when it fails; the result is
        // only logged and the method carries on either way.
        boolean isDirectoryCreated = storageDir.mkdir();
        Log.d("MainActivity", isDirectoryCreated + " managed to create directory");

        // Only a path is built here; nothing is written to disk until the camera library stores
        // the capture there.
        File image = new File(storageDir, imageFileName + ".jpg");

        // Remember the path for when the capture result comes back
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("MainActivity", mCurrentPhotoPath + "");
        return image;
    }

    /**
     * Passes the path under "EditablePhotoPath" and the camera-or-gallery flag under
     * "directPhoto".
     */
    public void startStickerActivity(String filePath, boolean isDirectPhoto) {
        Intent intent = new Intent(this, StickerActivity.class);
        intent.putExtra("directPhoto", isDirectPhoto);
        intent.putExtra("EditablePhotoPath", filePath);
        startActivity(intent);
    }

    public void displayInterstitial() {
        // If no ad has finished loading, nothing is shown and nothing waits for one.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * When permission is missing the method only requests it; the camera is then started from
     * onRequestPermissionsResult. Both request branches send the same request, the first just adds
     * a toast explaining why.
     */
    public void checkForExternalStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The explanation is shown, then the permission is asked for again.
                Toast.makeText(activity, "This app requires write external storage  permission to take photo of editable image. Please allow it for app to function properly", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
            }
        } else {
            try {
                File photoFile = createImageFile();
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Builds the cam2 intent with skipConfirm, the CAMERA2 engine and photoFile as
                    // output; the result returns under REQUEST_IMAGE_CAPTURE.
                    startActivityForResult(new CameraActivity.IntentBuilder(this)
                            .skipConfirm()
                            .forceEngine(CameraEngine.ID.CAMERA2)
                            .to(photoFile)
                            .build(), REQUEST_IMAGE_CAPTURE);
                }
            } catch (IOException e) {
                // An IOException from createImageFile is only logged; no camera starts and the
                // user sees nothing.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                Log.d("lol", "lol");
                // An empty grantResults, as when the request is interrupted, is handled like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        File photoFile = createImageFile();
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // Same camera start as the granted branch of
                            // checkForExternalStoragePermission, run once the user has just
                            // allowed access.
                            startActivityForResult(new CameraActivity.IntentBuilder(this)
                                    .skipConfirm()
                                    .forceEngine(CameraEngine.ID.CAMERA2)
                                    .to(photoFile)
                                    .build(), REQUEST_IMAGE_CAPTURE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(this, "You have denied permission to use external storage.", Toast.LENGTH_LONG).show();
                }
                // Any other request code falls out of the switch and is ignored.
                return;
            }
        }
    }

}
