/*
 * Converts images between Bitmap and the string form the preferences hold, and loads bundled
 * drawables. Text made by bitmapToString is read back by the Base64 branch of stringToBitmap,
 * while a stored file path takes the file branch.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Helpers shared by the screens and the wallpaper: header styling and the two forms an image is
 * stored in under one preference key, Base64 PNG text or a plain file path.
 */
public class AppUtils {

    /**
     * Gives the header a bold sans-serif typeface, one every device has.
     */
    public static void styleHeader(Activity activity, TextView textView) {
        textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT wraps the text with
     * line breaks, which Base64.decode in stringToBitmap skips.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Reads a stored image: a path to an existing file is decoded from that file, anything else
     * as Base64 text. An empty or unreadable value gives null.
     */
    public static Bitmap stringToBitmap(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // An existing file wins over Base64, so a path is never read as encoded text.
        if (new File(value).isFile()) {
            return BitmapFactory.decodeFile(value);
        }
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            // Bytes that decode as Base64 but hold no image make decodeByteArray return null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap decodeResource(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
