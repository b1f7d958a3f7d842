package com.welmerex.gaea.client.html.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's photo album as MediaStore gives it: one row (_id from 1, _data) per photo file. */
public class AlbumPhotos extends ContentProvider {
    static final List<String> FILES = new ArrayList<>();

    /** Saves photos of these colours to the camera folder and puts them in the album; gives their files. */
    static List<String> take(int... colors) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        for (int color : colors) {
            File file = new File(dir, "IMG_" + (FILES.size() + 1) + ".jpg");
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            FILES.add(file.getAbsolutePath());
        }
        Robolectric.setupContentProvider(AlbumPhotos.class, MediaStore.AUTHORITY);
        // The album decodes on several threads at once. Robolectric's native runtime aborts when its
        // JNI class table is first filled there, so a decode from a file descriptor fills it here.
        try (FileInputStream in = new FileInputStream(FILES.get(0))) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        return FILES;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < FILES.size(); i++) {
            String id = String.valueOf(i + 1);
            if (args != null && !args[0].equals(id)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? id : FILES.get(i);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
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
