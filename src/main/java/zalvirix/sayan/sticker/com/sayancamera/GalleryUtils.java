package zalvirix.sayan.sticker.com.sayancamera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Makes a saved photo known to the gallery.
 */
public class GalleryUtils {

    /**
     * Asks the media scanner to add the file at the given path.
     */
    public static void galleryAddPic(Context context, String path) {
        // A null path throws NullPointerException here, before anything is sent.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        // sendBroadcast returns at once, so the file may not be listed in the gallery yet.
        context.sendBroadcast(mediaScanIntent);
    }
}
