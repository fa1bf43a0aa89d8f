package cn.talvotor.shell.skt;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The phone's picture gallery as the app reads it: a picked picture's "_data" column is its file. */
public class Gallery extends ContentProvider {
    static final String AUTHORITY = "skt.test.gallery";

    /** A picture in the gallery (a small PNG of one colour); returns the Uri the gallery hands back when it is picked. */
    static Uri picture(File dir, String name) throws IOException {
        Robolectric.setupContentProvider(Gallery.class, AUTHORITY);
        File f = new File(dir, name + ".png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(name.hashCode() | 0xff000000);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://" + AUTHORITY + f.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(new String[]{"_data"});
        c.addRow(new Object[]{uri.getPath()});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    /** A new entry (the camera's target): a file of the cache, not written yet. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.parse("content://" + uri.getAuthority() + new File(getContext().getCacheDir(), "camera" + System.nanoTime() + ".png").getAbsolutePath());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
