/*
 * Content provider serving one file, temp_photo.jpg in the app's internal files directory.
 * onCreate creates the empty file if it is absent, openFile returns a descriptor to it, and
 * getType gives a MIME type from the Uri's extension; insert, query, update and delete do nothing.
 */
package destiny.cubelivewall;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class InternalStorageContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://destiny.cubelivewall/");
    /**
     * Maps a Uri suffix to a MIME type; only the two JPEG extensions are listed.
     */
    private static final HashMap<String, String> mimeTypes = new HashMap<>();

    static {
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".jpeg", "image/jpeg");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Not implemented
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.toString();
        // Suffix match on the whole Uri string: a Uri ending in temp_photo.jpg gives image/jpeg,
        // while a .png Uri gives null.
        for (String extension : mimeTypes.keySet()) {
            if (path.endsWith(extension)) {
                return (mimeTypes.get(extension));
            }
        }
        return (null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Not implemented
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returns true once the file exists or has been created; any exception leaves it false.
        boolean ret = false;
        try {
            File file = new File(getContext().getFilesDir(), "temp_photo.jpg");
            if (!file.exists()) {
                file.createNewFile();
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public ParcelFileDescriptor openFile(
            Uri uri, String mode) throws FileNotFoundException {

        // The Uri and mode are not consulted, so every request opens the same file read-write; if
        // the file is missing, FileNotFoundException carries the Uri's path.
        File f = new File(getContext().getFilesDir(), "temp_photo.jpg");
        if (f.exists()) {
            return (ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE));
        }

        throw new FileNotFoundException(uri.getPath());
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sort) {
        // Not implemented
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Not implemented
        return 0;
    }
}
