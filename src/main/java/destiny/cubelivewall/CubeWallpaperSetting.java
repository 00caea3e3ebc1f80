/*
 * Settings screen where the user picks the live wallpaper's background photo, chooses cube face
 * images, opens the cube control and gallery screens, and launches the system live wallpaper
 * picker. Clicks go through onClick to methods that start other activities, and picked results
 * come back through onActivityResult keyed by request code: 1 for a single background image, 2000
 * for the album picker. Results are written to the default SharedPreferences, with the background
 * as a bitmap string under "bg" and cube images as file paths under "img1" onward. setupHeader,
 * called in onCreate, must assign prefs and albumPrefs before any result arrives, because the
 * result handlers edit them.
 */
package destiny.cubelivewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.gc.materialdesign.views.LayoutRipple;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.AppUtils;
import unnamed.AppLog;

public class CubeWallpaperSetting extends Activity implements View.OnClickListener {

    /**
     * Shown while the background photo is decoded off the UI thread; the worker thread dismisses
     * it through runOnUiThread.
     */
    private ProgressDialog progressDialog;
    private int selectedButtonId;
    private File tempPhotoFile;
    Uri pickedImageUri;
    SharedPreferences.Editor prefsEditor;
    /**
     * Both refer to the same default SharedPreferences once setupHeader has run; openAlbumSelect
     * fetches albumPrefs again before starting the picker.
     */
    private SharedPreferences prefs, albumPrefs;
    SharedPreferences.Editor imageEditor;
    private Uri cachedUri;

    /**
     * Returns a copy of the bitmap turned by the given degrees about its centre, with filtering
     * on; a null input yields null. For 90 degrees a 400x300 bitmap comes back as 300x400, because
     * createBitmap sizes the result to the rotated bounds.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotationAngleDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    private void setupRipple(final LayoutRipple rippleLayout) {
        // Posted so it runs after layout, when the child's position and size are known; before
        // layout they read as zero.
        rippleLayout.post(new Runnable() {
            @Override
            public void run() {
                View childView = rippleLayout.getChildAt(0);
                // The ripple origin is the child's centre, so a child at x=10 with width 100 gives
                // 60.
                rippleLayout.setxRippleOrigin(ViewHelper.getX(childView) + childView.getWidth() / 2);
                rippleLayout.setyRippleOrigin(ViewHelper.getY(childView) + childView.getHeight() / 2);
                rippleLayout.setRippleColor(Color.parseColor("#5A009688"));
                rippleLayout.setRippleSpeed(30);
            }
        });
    }

    private void prepareLayout() {
    }

    private void setupClickListeners() {
        setupRipple((LayoutRipple) findViewById(R.id.rippleBgForWallpaperSetting));
        findViewById(R.id.rippleBgForWallpaperSetting).setOnClickListener(this);
        setupRipple((LayoutRipple) findViewById(R.id.rippleAppBgForWallpaperSetting));
        findViewById(R.id.rippleAppBgForWallpaperSetting).setOnClickListener(this);
        setupRipple((LayoutRipple) findViewById(R.id.rippleAddCubeImageForWallpaperSetting));
        findViewById(R.id.rippleAddCubeImageForWallpaperSetting).setOnClickListener(this);
        setupRipple((LayoutRipple) findViewById(R.id.rippleCubeControlForWallpaperSetting));
        findViewById(R.id.rippleCubeControlForWallpaperSetting).setOnClickListener(this);
        findViewById(R.id.btnSetAsWallpaperForWallpaperSetting).setOnClickListener(this);
        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Request code 1 sends the picked Uri to the background branch of onActivityResult.
     */
    private void pickImageFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 1);
    }

    /**
     * Request code 2000 sends the returned image list to the cube image branch; the picker
     * receives a limit of 6.
     */
    private void openAlbumSelect() {
        albumPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("limit", 6);
        startActivityForResult(intent, 2000);
    }

    private void openCubeControl() {
        AdHelper.showInterstitialAd(this);
        Intent intent = new Intent(this, CubeControl.class);
        startActivity(intent);
    }

    private void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the EXIF orientation tag at path, mapping ROTATE_90 to 90 and ROTATE_180 to 180; any
     * other value, a missing tag or a read failure gives 0.
     */
    public float getImageRotation(String path) {
        float result = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            AppLog.log("tag", "Orienatation : " + rotation);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
            }
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Turns a content Uri into a file path by querying the MediaStore DATA column and reading the
     * first row; the pre-KitKat branch uses it to open the photo as a plain file.
     */
    public String getRealPathFromUri(Uri contentUri, Activity context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        AppLog.log("tag", "Path is : " + cursor.getString(columnIndex));
        return cursor.getString(columnIndex);
    }

    /**
     * Assigns prefs, which the background worker thread edits, and points albumPrefs at the same
     * instance.
     */
    public void setupHeader() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        albumPrefs = prefs;
        AppUtils.styleHeader(this, (TextView) findViewById(R.id.tvHeaderForWallpaperSetting));
    }

    // This will set the CubeWallpaperService in setting

    public void setAsWallpaper() {
        Intent intent = new Intent();
        // From Jelly Bean on, the intent opens the preview for this app's CubeWallpaperService
        // directly; older releases get only the general live wallpaper chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            ComponentName cn = new ComponentName(this, CubeWallpaperService.class);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
        } else
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        // Request code 0 has no case in onActivityResult, so the chooser's result is ignored.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled pick returns without touching preferences, because data is read only when
        // the result is OK.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1:
                    pickedImageUri = data.getData();
                    // The cancelable dialog is dismissed after either branch finishes, whether
                    // decoding succeeded or an IOException was caught.
                    progressDialog = ProgressDialog.show(this, "", "Wait Please,Saving Image..", true, true);
                    // Decoding, rotating and encoding a whole photo runs off the UI thread, and
                    // commit() then writes synchronously on that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Below KitKat the photo is opened by file path and decoded at full
                            // size; otherwise it is read through a content descriptor at half
                            // size.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                File file = new File(getRealPathFromUri(data.getData(), CubeWallpaperSetting.this));
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    Bitmap temp_bitmap = BitmapFactory.decodeStream(fis, null, options);
                                    fis.close();
                                    // EXIF is read from the same file path, so photos tagged 90 or
                                    // 180 degrees are stored upright.
                                    Bitmap bitmap = rotateBitmap(temp_bitmap, getImageRotation(file.getPath()));

                                    if (bitmap != null) {
                                        // Stores the bitmap as a string under "bg", replacing any
                                        // background set here or in GalleryActivity.
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putString("bg", AppUtils.bitmapToString(bitmap));
                                        prefsEditor.commit();
                                    } else AppLog.log("tag", "Bitmap Null");


                                } catch (FileNotFoundException ex) {
                                    System.out.println("File Not Found..");
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                try {
                                    ParcelFileDescriptor parcelFileDescriptor =
                                            getContentResolver().openFileDescriptor(pickedImageUri, "r");
                                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // An inSampleSize of 2 halves each dimension, so a 4000x3000
                                    // photo decodes to 2000x1500, a quarter of the pixels.
                                    options.inSampleSize = 2;
                                    Bitmap temp_bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                                    // A content Uri has no file path, so the EXIF tags are read
                                    // through the open descriptor's /proc path.
                                    Bitmap bitmap = rotateBitmap(temp_bitmap, getImageRotation("/proc/self/fd/" + parcelFileDescriptor.getFd()));
                                    // Closed only after the EXIF read, because that read goes
                                    // through the descriptor's /proc path.
                                    parcelFileDescriptor.close();
                                    if (bitmap != null) {
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putString("bg", AppUtils.bitmapToString(bitmap));
                                        prefsEditor.commit();
                                    } else AppLog.log("tag", "Bitmap Null");

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The dialog belongs to the UI thread, so its dismissal is posted back
                            // there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }).start();
                    break;
                case 2000:
                    // albumPrefs is also assigned in setupHeader, so a screen recreated while the
                    // picker was open still has it.
                    ArrayList<Image> dataArrayList = data.getParcelableArrayListExtra("images");
                    imageEditor = albumPrefs.edit();

                    // Keys are 1-based: three images become img1, img2 and img3 from list indexes
                    // 0 to 2. Keys above the new count keep the values from earlier selections.
                    for (int i = 1; i <= dataArrayList.size(); i++) {
                        imageEditor.putString("img" + i, dataArrayList.get(i - 1).path);
                        // Committed once per image, so each path is saved as soon as it is
                        // written.
                        imageEditor.commit();

                    }
            }
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rippleAddCubeImageForWallpaperSetting:
                selectedButtonId = R.id.rippleAddCubeImageForWallpaperSetting;
                AdHelper.showInterstitialAd(this);
                openAlbumSelect();
                break;
            case R.id.rippleBgForWallpaperSetting:
                pickImageFromGallery();
                break;
            case R.id.rippleAppBgForWallpaperSetting:
                selectedButtonId = R.id.rippleAppBgForWallpaperSetting;
                openGallery();
                break;
            case R.id.rippleCubeControlForWallpaperSetting:
                selectedButtonId = R.id.rippleCubeControlForWallpaperSetting;
                openCubeControl();
                break;
            case R.id.btnSetAsWallpaperForWallpaperSetting:
                selectedButtonId = R.id.btnSetAsWallpaperForWallpaperSetting;
                AdHelper.showAdOnSetWallpaper(this);
                setAsWallpaper();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_setting);
        LinearLayout ad = (LinearLayout) findViewById(R.id.adviewer);

        // When ads are disabled the container is hidden and no ad request is made.
        if (AdHelper.isAdEnabled(this)) {
            ad.setVisibility(View.VISIBLE);
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            ad.setVisibility(View.GONE);
        }

        // Must run before any result handling, because it assigns prefs and albumPrefs.
        setupHeader();
        // Falls back to internal storage when external storage is not mounted; that internal path
        // is the file InternalStorageContentProvider serves.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        prepareLayout();
        // Listeners are attached last, once the layout and preferences are in place.
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log("tag", "On Destroy Call");
        cachedUri = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs only whether cachedUri is set; no state changes.
        if (cachedUri == null)
            AppLog.log("tag", "Uri Null");
        else AppLog.log("tag", "Uri Not Null");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cachedUri == null)
            AppLog.log("tag", "Uri Null");
        else AppLog.log("tag", "Uri Not Null");
    }
}
