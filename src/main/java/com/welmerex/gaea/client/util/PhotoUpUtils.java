package com.welmerex.gaea.client.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

/** The photos of the system album, and bitmaps decoded at a reduced size. */
public class PhotoUpUtils {

    /**
     * The sample size that keeps the decoded picture within maxPixels pixels and, when
     * minSideLength is not -1, its shorter side at least that long; a power of two up to 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lower = maxPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxPixels));
        int upper = minSideLength == -1 ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int size = upper < lower ? lower : (minSideLength == -1 && maxPixels == -1 ? 1 : lower);
        if (size <= 8) {
            int s = 1;
            while (s < size) {
                s <<= 1;
            }
            return s;
        }
        return (size + 7) / 8 * 8;
    }

    /** The picture at path, scaled down to fit width x height. */
    public static Bitmap getBitmapByPath(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = computeSampleSize(opts, -1, Math.max(width, 1) * Math.max(height, 1));
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** One map a photo of the album ("image_id", "path"), newest first. */
    public static ArrayList<HashMap<String, String>> getColumnData(Context context) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("image_id", c.getString(0));
            item.put("path", c.getString(1));
            list.add(item);
        }
        c.close();
        return list;
    }

    /** The file of the album photo with this id, or null. */
    public static String getPhotoPathById(Context context, String id) {
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + " = ?",
                new String[] {id}, null);
        if (c == null) {
            return null;
        }
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return path;
    }
}
