/*
 * Stand-in for the camera library's capture screen (no registry serves the library, and the
 * camera is a device): it writes a plain one-colour JPEG to the output file, creating its folder
 * where missing, answers RESULT_OK and finishes. It has no confirm step and one engine, so the
 * builder's skipConfirm and forceEngine change nothing.
 */
package com.commonsware.cwac.cam2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x42, 0x85, 0xF4));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            Log.e("CameraActivity", "could not write " + photo, e);
        }
        finish();
    }

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, CameraActivity.class);
        }

        public IntentBuilder skipConfirm() {
            return this;
        }

        public IntentBuilder forceEngine(CameraEngine.ID engine) {
            return this;
        }

        public IntentBuilder to(File output) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
