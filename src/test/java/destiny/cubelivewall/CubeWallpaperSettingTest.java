/*
 * Robolectric tests of the settings screen reached from the launcher and of the screens it opens.
 * They check the header, ad view and back button, and a gallery background with its EXIF turn
 * applied. They also check album picks stored as paths from img1 onward, a bundled background
 * chosen in GalleryActivity, the three CubeControl bars written to preferences, and the intent
 * that asks the system to set the live wallpaper.
 */
package destiny.cubelivewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class CubeWallpaperSettingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Fails unless the package's launcher intent names CubeWallpaperSetting, then starts the
     * screen with that same intent.
     */
    private CubeWallpaperSetting launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(CubeWallpaperSetting.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(CubeWallpaperSetting.class, launcher).setup().get();
    }

    /**
     * Returns the intent the click started, taking it off the shadow's queue.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensSettingsScreen() {
        CubeWallpaperSetting activity = launch();
        TextView header = activity.findViewById(R.id.tvHeaderForWallpaperSetting);
        assertEquals(activity.getString(R.string.app_name), header.getText().toString());
        // The bold style comes from AppUtils.styleHeader.
        assertEquals(Typeface.BOLD, header.getTypeface().getStyle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adviewer).getVisibility());
        assertNotNull(activity.findViewById(R.id.rippleBgForWallpaperSetting));
        assertNotNull(activity.findViewById(R.id.rippleCubeControlForWallpaperSetting));
        activity.findViewById(R.id.ivback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPickIsSavedAsBackground() throws Exception {
        CubeWallpaperSetting activity = launch();
        activity.findViewById(R.id.rippleBgForWallpaperSetting).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        File photo = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The 40 × 20 photo is tagged as turned 90 degrees.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits up to 10 s for the progress dialog to close, running main-looper tasks each round.
        Dialog progress = ShadowProgressDialog.getLatestDialog();
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        Bitmap bg = AppUtils.stringToBitmap(prefs.getString("bg", ""));
        // The stored 10 × 20 has the portrait shape of the photo turned by its tag, at half its
        // side lengths.
        assertEquals(10, bg.getWidth());
        assertEquals(20, bg.getHeight());
    }

    @Test
    public void albumPickFillsCubeImages() {
        // Built without the launcher intent, which this test does not need.
        ActivityController<CubeWallpaperSetting> controller = Robolectric.buildActivity(CubeWallpaperSetting.class).setup();
        Intent album = click(controller.get(), R.id.rippleAddCubeImageForWallpaperSetting);
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(6, album.getIntExtra("limit", 0));
        // The album result is delivered to the recreated instance, so handling it must not depend
        // on the first instance's state.
        CubeWallpaperSetting activity = controller.recreate().get();

        ArrayList<Image> images = new ArrayList<>();
        // The paths need not exist, since they are stored without being read.
        images.add(new Image("/sdcard/a.jpg"));
        images.add(new Image("/sdcard/b.jpg"));
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        assertEquals("/sdcard/a.jpg", prefs.getString("img1", null));
        assertEquals("/sdcard/b.jpg", prefs.getString("img2", null));
        // Two picks fill only img1 and img2; no key is written for the other slots.
        assertFalse(prefs.contains("img3"));
    }

    @Test
    public void bundledBackgroundIsPreviewedAndSaved() {
        Intent open = click(launch(), R.id.rippleAppBgForWallpaperSetting);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        // Position 2 is the third bundled background, bg3; idling the looper lets the selection
        // change the preview.
        gallery.gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView preview = gallery.findViewById(R.id.switcher);
        assertEquals(R.drawable.bg3, shadowOf(preview.getDrawable()).getCreatedFromResId());
        ImageView item = (ImageView) gallery.adapter.getView(2, null, gallery.gallery);
        assertEquals(context.getColor(R.color.AliceBlue), ((ColorDrawable) item.getBackground()).getColor());

        gallery.findViewById(R.id.btnBackground).performClick();
        // The stored value is the Base64 PNG of bg3, the same text AppUtils builds from the
        // resource.
        assertEquals(AppUtils.bitmapToString(AppUtils.decodeResource(R.drawable.bg3, context)), prefs.getString("bg", null));
        assertEquals("Background Set Successfully !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cubeControlStoresBars() {
        // The numbers fit cube = 18 − progress: a stored 6 shows as 12, a request for 3 ends at 5
        // and stores 13, and a progress of 9 stores 9.
        prefs.edit().putInt("cube", 6).commit();
        Intent open = click(launch(), R.id.rippleCubeControlForWallpaperSetting);
        CubeControl control = Robolectric.buildActivity(CubeControl.class, open).setup().get();
        SeekBar cube = control.findViewById(R.id.sbCubeSizeForCubeControl);
        assertEquals(12, cube.getProgress());
        cube.setProgress(3);
        assertEquals(5, cube.getProgress());
        assertEquals(13, prefs.getInt("cube", 0));
        cube.setProgress(9);
        assertEquals(9, prefs.getInt("cube", 0));
        ((SeekBar) control.findViewById(R.id.sbXSizeForCubeControl)).setProgress(4);
        ((SeekBar) control.findViewById(R.id.sbYSizeForCubeControl)).setProgress(7);
        // Unlike the size bar, the X and Y bars store their progress as it is.
        assertEquals(4, prefs.getInt("xsize", 0));
        assertEquals(7, prefs.getInt("ysize", 0));
    }

    @Test
    public void setAsWallpaperNamesTheService() {
        Intent intent = click(launch(), R.id.btnSetAsWallpaperForWallpaperSetting);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The extra names the component the system should offer as the live wallpaper.
        ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(CubeWallpaperService.class.getName(), service.getClassName());
    }
}
