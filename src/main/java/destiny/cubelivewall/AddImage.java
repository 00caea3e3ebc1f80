/*
 * Lets the user choose the six cube face images, which are kept in default SharedPreferences under
 * keys img1 to img6. onCreate picks a scratch file, seeds every key with the encoded logo on first
 * start, then shows the stored images and wires the click handlers. Tapping slot 1 opens a
 * multi-image album picker whose chosen paths are written to img1 onward; slots 2 to 6 offer
 * gallery or camera, and both fill the scratch file and pass it to a 256×256 square cropper.
 * onActivityResult links these steps by request code (1 gallery, 2 camera, 3 crop, 2000 album).
 * The crop result is stored under the key, and shown in the view, that the last click selected.
 */
package destiny.cubelivewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.gc.materialdesign.views.LayoutRipple;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nineoldandroids.view.ViewHelper;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.AppLog;
import unnamed.AppUtils;

/**
 * The Class AddImage is an image picker for the cube images.
 */
public class AddImage extends Activity implements View.OnClickListener {

    /**
     * Scratch file shared by every step of a single-slot pick: the gallery copy target, the camera
     * output when external storage is mounted, the cropper's input, and the file decoded when the
     * crop returns. It is assigned once in onCreate.
     */
    private File tempFile;
    /**
     * The preference key of the image being changed.
     */
    private String currentKey = "";
    /**
     * Refreshed from prefs.edit() before each batch of writes, including the batch on the
     * first-start background thread in onCreate.
     */
    SharedPreferences.Editor editor;
    private ImageView image1, image2, image3, image4, image5, image6;
    /**
     * Set together with currentKey in onClick so that the crop result can be shown in the slot
     * that was tapped.
     */
    private ImageView currentImage;
    private SharedPreferences prefs;
    int clickFlag = 0;


    /**
     * Must run before loadImages and before the first-start check in onCreate, because both read
     * prefs.
     */
    private void initPrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        TextView tvHeader = (TextView) findViewById(R.id.tvHeaderForAddImg);
        AppUtils.styleHeader(this, tvHeader);
    }

    private void setupRipple(final LayoutRipple layoutRipple) {
        // Posted so that it runs later on the UI thread, by which time the child has normally been
        // laid out and its position and size are set.
        layoutRipple.post(new Runnable() {
            @Override
            public void run() {
                // Center the ripple on the first child view.
                View rippleChild = layoutRipple.getChildAt(0);
                // The origin is the child's centre; for example, a child at x 20 with width 100
                // gives an x origin of 70.
                layoutRipple.setxRippleOrigin(ViewHelper.getX(rippleChild) + rippleChild.getWidth() / 2);
                layoutRipple.setyRippleOrigin(ViewHelper.getY(rippleChild) + rippleChild.getHeight() / 2);
                layoutRipple.setRippleColor(Color.parseColor("#5AFFFFFF"));
                layoutRipple.setRippleSpeed(30);
            }
        });
    }

    /**
     * Copies all bytes of the input stream to the output stream.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Buffer size for each read; the stream is copied in chunks of at most this many bytes.
        final int INITIAL_SIZE = 1024;
        int count = INITIAL_SIZE;

        byte[] bytes = new byte[count];

        while (true) {

            // read returns how many bytes it filled, or -1 at end of stream, which ends the loop.
            // Neither stream is closed here; the caller owns both.
            count = input.read(bytes);
            if (count == -1) {
                break;
            }

            // Writes only the bytes just read, so a short final read never writes stale buffer
            // content. For 2500 bytes with full reads, the writes are 1024, 1024 and 452 bytes.
            output.write(bytes, 0, count);

        }
    }

    private void loadImages() {
        image1 = (ImageView) findViewById(R.id.ivImg1ForAddImg);
        image2 = (ImageView) findViewById(R.id.ivImg2ForAddImg);

        image3 = (ImageView) findViewById(R.id.ivImg3ForAddImg);
        image4 = (ImageView) findViewById(R.id.ivImg4ForAddImg);
        image5 = (ImageView) findViewById(R.id.ivImg5ForAddImg);
        image6 = (ImageView) findViewById(R.id.ivImg6ForAddImg);
        // A missing key passes the empty default string to AppUtils.stringToBitmap.
        image1.setImageBitmap(AppUtils.stringToBitmap(prefs
                .getString("img1", "")));

        image2.setImageBitmap(AppUtils.stringToBitmap(prefs
                .getString("img2", "")));
        image3.setImageBitmap(AppUtils.stringToBitmap(prefs
                .getString("img3", "")));
        image4.setImageBitmap(AppUtils.stringToBitmap(prefs
                .getString("img4", "")));

        image5.setImageBitmap(AppUtils.stringToBitmap(prefs
                .getString("img5", "")));

        image6.setImageBitmap(AppUtils.stringToBitmap(prefs
                .getString("img6", "")));

    }

    /**
     * Every slot and the back button share this activity as their listener, and onClick tells them
     * apart by view id. It is called only after loadImages, because onClick copies the image
     * fields into currentImage.
     */
    private void setupClickListeners() {
        LayoutRipple rippleAddImg1 = (LayoutRipple) findViewById(R.id.rippleAddImg1ForAddImg);
        setupRipple(rippleAddImg1);
        findViewById(R.id.rippleAddImg1ForAddImg).setOnClickListener(this);

        LayoutRipple rippleAddImg2 = (LayoutRipple) findViewById(R.id.rippleAddImg2ForAddImg);
        setupRipple(rippleAddImg2);
        findViewById(R.id.rippleAddImg2ForAddImg).setOnClickListener(this);

        LayoutRipple rippleAddImg3 = (LayoutRipple) findViewById(R.id.rippleAddImg3ForAddImg);
        setupRipple(rippleAddImg3);
        findViewById(R.id.rippleAddImg3ForAddImg).setOnClickListener(this);

        LayoutRipple rippleAddImg4 = (LayoutRipple) findViewById(R.id.rippleAddImg4ForAddImg);
        setupRipple(rippleAddImg4);
        findViewById(R.id.rippleAddImg4ForAddImg).setOnClickListener(this);

        LayoutRipple rippleAddImg5 = (LayoutRipple) findViewById(R.id.rippleAddImg5ForAddImg);
        setupRipple(rippleAddImg5);
        findViewById(R.id.rippleAddImg5ForAddImg).setOnClickListener(this);

        LayoutRipple rippleAddImg6 = (LayoutRipple) findViewById(R.id.rippleAddImg6ForAddImg);
        setupRipple(rippleAddImg6);
        findViewById(R.id.rippleAddImg6ForAddImg).setOnClickListener(this);

        findViewById(R.id.ivback).setOnClickListener(this);
    }

    private void showImageSourceDialog() {
        final CharSequence[] items = {"Gallery", "Camera", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(AddImage.this);
        builder.setTitle("Choose Action");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so renaming an entry in items also
                // means changing these comparisons.
                if (items[item].equals("Gallery")) {
                    pickFromGallery();
                } else if (items[item].equals("Camera")) {
                    launchCamera();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri photoUri = null;
        try {
            // Uses the same mounted check as onCreate, so the camera writes to the same tempFile
            // that cropImage later reads.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                photoUri = Uri.fromFile(tempFile);
            } else {
                photoUri = InternalStorageContentProvider.CONTENT_URI;
            }
            // Because the photo is written to the given output location, the code 2 handler crops
            // tempFile and ignores the returned data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("return-data", true);
            // Only this call can raise ActivityNotFoundException, when no camera app is available;
            // the error is then logged and the slot stays unchanged.
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            AppLog.logException(
                    "tag",
                    "cannot take picture", e);
        }
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked item's content URI comes back in the code 1 result and is copied into
        // tempFile.
        startActivityForResult(intent, 1);
    }

    private void cropImage() {
        Intent intent = new Intent(AddImage.this, CropImage.class);
        // The cropper reads tempFile. The code 3 handler decodes tempFile, not the returned path,
        // so the crop is expected to be written back to the same file.
        intent.putExtra("image-path", tempFile.getPath());
        intent.putExtra("scale", true);

        // Requests a 256×256 output with a 1:1 aspect ratio.
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        startActivityForResult(intent, 3);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other result code, such as a cancelled picker, leaves prefs and views unchanged, and
        // super is not called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // Copies the picked image into tempFile. The nested finally blocks close
                        // the output stream and then the input stream even if the copy throws.
                        InputStream inputStream = getContentResolver().openInputStream(
                                data.getData());

                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                            try {
                                copyStream(inputStream, fileOutputStream);
                            } finally {
                                fileOutputStream.close();
                            }
                        } finally {
                            inputStream.close();
                        }

                        // Reached only after a successful copy; any exception above is logged and
                        // skips the crop.
                        cropImage();

                    } catch (Exception e) {
                        AppLog.logError(
                                "tag",
                                "Error while creating temp file", e);
                    }
                    break;
                case 2:
                    cropImage();
                    break;
                case 3:
                    // A null path means the cropper returned no image, and nothing is stored.
                    String path = data.getStringExtra("image-path");
                    if (path == null)
                        break;

                    final Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath());
                    editor = prefs.edit();
                    // Only img1 to img6 are matched; with any other currentKey nothing is written,
                    // yet the commit and the view update still run.
                    if (currentKey.equals("img1"))
                        this.editor.putString("img1",
                                AppUtils.bitmapToString(bitmap));
                    else if (currentKey.equals("img2"))
                        this.editor.putString("img2",
                                AppUtils.bitmapToString(bitmap));
                    else if (currentKey.equals("img3"))
                        this.editor.putString("img3",
                                AppUtils.bitmapToString(bitmap));
                    else if (currentKey.equals("img4"))
                        this.editor.putString("img4",
                                AppUtils.bitmapToString(bitmap));
                    else if (currentKey.equals("img5"))
                        this.editor.putString("img5",
                                AppUtils.bitmapToString(bitmap));
                    else if (currentKey.equals("img6"))
                        this.editor.putString("img6",
                                AppUtils.bitmapToString(bitmap));

                    this.editor.commit();
                    currentImage.setImageBitmap(bitmap);

                    break;
                case 2000:
                    // Album picker result, limited to 6 by onClick.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                    editor = prefs.edit();

                    // Paths are written in selection order to img1 up to imgN, so picking 3 images
                    // writes img1 to img3 and leaves img4 to img6 unchanged.
                    for (int x = 1; x <= images.size(); x++) {
                        editor.putString("img" + x, images.get(x - 1).path);
                    }
                    editor.commit();
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {
        // Set to 1 on every click, before the switch.
        clickFlag = 1;
        switch (v.getId()) {

            case R.id.rippleAddImg1ForAddImg:
                // The key and the target view are set before any activity is launched, so the
                // later result knows where to store.
                currentKey = "img1";
                currentImage = image1;
                // Slot 1 opens the multi-image album picker instead of the gallery/camera dialog;
                // its result arrives as request code 2000.
                Intent intent = new Intent(AddImage.this, AlbumSelectActivity.class);
                intent.putExtra("limit", 6);
                startActivityForResult(intent, 2000);
                break;
            case R.id.rippleAddImg2ForAddImg:
                currentKey = "img2";
                currentImage = image2;
                showImageSourceDialog();
                break;
            case R.id.rippleAddImg3ForAddImg:
                currentKey = "img3";
                currentImage = image3;
                showImageSourceDialog();
                break;
            case R.id.rippleAddImg4ForAddImg:
                currentKey = "img4";
                currentImage = image4;
                showImageSourceDialog();
                break;
            case R.id.rippleAddImg5ForAddImg:
                currentKey = "img5";
                currentImage = image5;
                showImageSourceDialog();
                break;
            case R.id.rippleAddImg6ForAddImg:
                currentKey = "img6";
                currentImage = image6;
                showImageSourceDialog();
                break;
            case R.id.ivback:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_img1);
        LinearLayout viewer = (LinearLayout) findViewById(R.id.adviewer);
        // The ad container is shown and an ad requested only when AdHelper allows ads; otherwise
        // the container is removed from the layout.
        if (AdHelper.isAdEnabled(this)) {
            viewer.setVisibility(View.VISIBLE);
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView1);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            viewer.setVisibility(View.GONE);
        }
        initPrefs();
        // Same mounted check as launchCamera: external storage when mounted, otherwise the app's
        // internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        // isupdate defaults to true, so a fresh install takes this branch once and it is set false
        // in the same commit.
        if (prefs.getBoolean("isupdate", true)) {
            // First start: store the default logo for all six images.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppLog.log("tag", "is Update : ");
                    editor = prefs.edit();
                    editor.putBoolean("isupdate", false);
                    editor.putString(
                            "img1",
                            AppUtils.bitmapToString(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.logo_128)));
                    editor.putString(
                            "img2",
                            AppUtils.bitmapToString(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.logo_128)));
                    editor.putString(
                            "img3",
                            AppUtils.bitmapToString(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.logo_128)));
                    editor.putString(
                            "img4",
                            AppUtils.bitmapToString(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.logo_128)));
                    editor.putString(
                            "img5",
                            AppUtils.bitmapToString(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.logo_128)));
                    editor.putString(
                            "img6",
                            AppUtils.bitmapToString(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.logo_128)));
                    editor.commit();
                    // View updates and listener wiring are posted back to the UI thread, after the
                    // commit, so loadImages reads the seeded values.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadImages();
                            setupClickListeners();
                        }
                    });

                }
            }).start();
        } else {
            loadImages();
            setupClickListeners();
        }
    }
}
