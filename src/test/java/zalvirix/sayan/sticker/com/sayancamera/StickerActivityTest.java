/*
 * Checks that StickerActivity decodes and shows the file named by its EditablePhotoPath extra.
 */
package zalvirix.sayan.sticker.com.sayancamera;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheHandedPhoto() throws Exception {
        File photo = folder.newFile("photo.jpg");
        // ImageIO writes a real 30×20 JPEG on the host JVM, giving the activity a file it can
        // decode.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("directPhoto", true)
                .putExtra("EditablePhotoPath", photo.getPath());

        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        Drawable shown = ((ImageView) activity.findViewById(R.id.stickerImage)).getDrawable();
        // At Robolectric's default density, the drawable's intrinsic size equals the decoded
        // bitmap's pixels, so 30 and 20 show this file was shown.
        assertEquals(30, shown.getIntrinsicWidth());
        assertEquals(20, shown.getIntrinsicHeight());
    }
}
