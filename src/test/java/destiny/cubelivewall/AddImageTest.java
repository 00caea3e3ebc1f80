/*
 * Robolectric tests of the AddImage screen and its content provider. They cover four things:
 * seeding the logo into all six slots on a first start; the per-slot dialog, whose gallery choice
 * leads through CropImage into a 256-pixel square slot and whose camera choice writes to the
 * provider; the album pick, which stores plain paths and outlives recreation; and the provider's
 * file and type answers. Each test reads the default preferences the activity writes to.
 */
package destiny.cubelivewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import eu.janmuller.android.simplecropimage.CropImage;
import unnamed.AppUtils;

/**
 * Native graphics makes Bitmap encoding and decoding real, so the pixel sizes checked below come
 * from actual image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddImageTest {
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Writes a blank JPEG of the given size into the cache folder, to be returned as a picked
     * picture.
     */
    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Gives the width of the bitmap an ImageView shows, not of the view; it expects a
     * BitmapDrawable and throws ClassCastException for any other drawable.
     */
    private static int shownWidth(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void firstStartSeedsTheLogoIntoAllSlots() throws Exception {
        // No "isupdate" is set, which the activity treats as a first start.
        AddImage activity = Robolectric.buildActivity(AddImage.class).setup().get();
        ImageView last = activity.findViewById(R.id.ivImg6ForAddImg);
        // Waits up to 200 × 50 ms = 10 s for the sixth slot to get an image, running main-looper
        // tasks each round so work posted there lands.
        for (int i = 0; i < 200 && last.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Built the same way the stored value must be, as a Base64 PNG of logo_128, since the
        // check compares strings.
        String logo = AppUtils.bitmapToString(AppUtils.decodeResource(R.drawable.logo_128, activity));
        for (int i = 1; i <= 6; i++) {
            assertEquals(logo, prefs.getString("img" + i, null));
        }
        // The default of true makes this fail if the key was never written.
        assertFalse(prefs.getBoolean("isupdate", true));
        // Both end slots show the logo at its 128-pixel width.
        assertEquals(128, shownWidth(activity, R.id.ivImg1ForAddImg));
        assertEquals(128, shownWidth(activity, R.id.ivImg6ForAddImg));
    }

    @Test
    public void galleryPickIsCroppedIntoTheSlotAndCameraWritesToTheProvider() throws Exception {
        // With external storage unmounted, the camera output must be the provider's URI, as
        // asserted below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Setting false skips the first-start seeding.
        prefs.edit().putBoolean("isupdate", false).commit();
        AddImage activity = Robolectric.buildActivity(AddImage.class).setup().get();

        activity.findViewById(R.id.rippleAddImg3ForAddImg).performClick();
        // Item 1 of the slot dialog is the camera; item 0 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(InternalStorageContentProvider.CONTENT_URI, camera.getParcelableExtra("output"));

        activity.findViewById(R.id.rippleAddImg2ForAddImg).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answer is a file URI of a 300 × 200 picture.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("pick.jpg", 300, 200))));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The crop runs on a copy in the files folder, the same temp_photo.jpg the provider
        // serves.
        assertEquals(new File(activity.getFilesDir(), "temp_photo.jpg").getPath(), crop.getStringExtra("image-path"));
        // Only create runs, so the cropper must set its RESULT_OK result there.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // The 300 × 200 pick comes back as 256 × 256, stored as a string stringToBitmap can read
        // and shown at that size.
        Bitmap stored = AppUtils.stringToBitmap(prefs.getString("img2", ""));
        assertEquals(256, stored.getWidth());
        assertEquals(256, stored.getHeight());
        assertEquals(256, shownWidth(activity, R.id.ivImg2ForAddImg));
    }

    @Test
    public void albumPickFillsTheSlotsAndSurvivesRecreation() throws Exception {
        prefs.edit().putBoolean("isupdate", false).commit();
        ActivityController<AddImage> controller = Robolectric.buildActivity(AddImage.class).setup();
        AddImage activity = controller.get();
        activity.findViewById(R.id.rippleAddImg1ForAddImg).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        // One image per cube face.
        assertEquals(6, album.getIntExtra("limit", 0));

        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(picture("a.jpg", 30, 30).getPath()));
        images.add(new Image(picture("b.jpg", 40, 40).getPath()));
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        // Recreating before the checks shows the slots are rebuilt from the stored values.
        activity = controller.recreate().get();

        // Album picks are stored as the plain file path, which stringToBitmap reads through its
        // file branch.
        assertEquals(images.get(1).path, prefs.getString("img2", null));
        // Album pictures are shown at their own widths of 30 and 40 pixels, not cropped to 256.
        assertEquals(30, shownWidth(activity, R.id.ivImg1ForAddImg));
        assertEquals(40, shownWidth(activity, R.id.ivImg2ForAddImg));
    }

    @Test
    public void providerServesTheTempPhoto() throws Exception {
        // Creating the provider under its authority is enough for temp_photo.jpg to exist, before
        // any photo is taken.
        InternalStorageContentProvider provider =
                Robolectric.setupContentProvider(InternalStorageContentProvider.class, "destiny.cubelivewall");
        assertTrue(new File(provider.getContext().getFilesDir(), "temp_photo.jpg").exists());
        ParcelFileDescriptor file = provider.openFile(InternalStorageContentProvider.CONTENT_URI, "r");
        assertNotNull(file);
        file.close();
        // The MIME type follows the extension: .jpg and .jpeg give image/jpeg, and anything else,
        // such as .png, gives null.
        assertEquals("image/jpeg", provider.getType(Uri.parse("content://destiny.cubelivewall/a.jpg")));
        assertEquals("image/jpeg", provider.getType(Uri.parse("content://destiny.cubelivewall/a.jpeg")));
        assertNull(provider.getType(Uri.parse("content://destiny.cubelivewall/a.png")));
    }
}
