package zalvirix.sayan.sticker.com.sayancamera;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Sticker screen: shows the photo whose path MainActivity hands over.
 */
public class StickerActivity extends AppCompatActivity {
    /**
     * True when the photo was just taken with the camera, false when it was picked from the
     * gallery.
     */
    boolean isDirectPhoto;
    @Bind(R.id.stickerImage)
    ImageView stickerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        // Must follow setContentView, because ButterKnife finds stickerImage in the layout just
        // set.
        ButterKnife.bind(this);
        // False when the extra is missing.
        isDirectPhoto = getIntent().getBooleanExtra("directPhoto", false);
        String photoPath = getIntent().getStringExtra("EditablePhotoPath");
        // decodeFile gives null for an absent or unreadable file, and the view is then left empty.
        stickerImage.setImageBitmap(BitmapFactory.decodeFile(photoPath));
    }
}
