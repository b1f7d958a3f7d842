/*
 * Static helpers that decode, resize, round, encode and save Android bitmaps and drawables.
 * Several path-based methods read the file twice. The first read decodes bounds only, to learn the
 * source size without allocating pixels. The second decode uses an inSampleSize derived from that
 * size, and the result is then scaled to the exact target with a Matrix or createScaledBitmap.
 * Saving goes through saveBitmap, which picks JPEG or PNG from the target path via getFormat, or
 * through saveBitmapToFile, which always writes JPEG. Some methods recycle or delete their inputs,
 * so callers must not reuse an input after such a call.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.html.view.ImageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片类转换工具
 * 
 */
public class DrawableUtil {

    public static final String tag = "DrawableUtil";
    
	/**
	 * byte数组转原生的二级制的Drawable
	 * @param b
	 * @return
	 */
	public static Drawable byteToDrawable(byte[] b){
		// A null array throws NullPointerException here. Bytes that are not a decodable image make
		// decodeByteArray return null, and the BitmapDrawable is then built around a null bitmap
		// rather than the method failing.
		int length = b.length;
		Bitmap bp = BitmapFactory.decodeByteArray(b, 0, length);
		return new BitmapDrawable(bp);
	}

    /**
     * 根据传入的宽度计算比率，将图片保存成指定文件，（注：参数isSaveSource，是否保存源文件。true：保存；false：删除）
     * 
     * @param path
     *            原图片路径
     * @param width
     *            保存的图片宽度，为0时使用原图片宽度
     * @param compress
     *            保存图片压缩率
     * @param dpath
     *            保存文件路径
     * @param isSaveSource
     *            是否保存源图片
     * @return 是否保存成功
     */
    public static boolean scaleAndSaveBitmapByWidth(String path, int width,
            int compress, String dpath, boolean isSaveSource) {

        // One variable serves both decode passes. It is reassigned to a fresh stream for the
        // second pass, and the finally block closes whichever stream it still holds.
        InputStream fileIn = null;
        try {

            File file = new File(path);

            if (!file.exists()) {
                Log.e("the file is not existed");

                return false;
            }
            fileIn = new FileInputStream(file);

            BitmapFactory.Options options = new BitmapFactory.Options();

            boolean ret = false;

            // inPurgeable lets the decoder treat pixel memory as reclaimable. inNativeAlloc is set
            // by reflection, so it takes effect only where the Options class declares that field.
            // Each reflection failure is only logged, and decoding continues either way.
            options.inPurgeable = true;
            try {
                BitmapFactory.Options.class.getField("inNativeAlloc")
                        .setBoolean(options, true);

            } catch (IllegalArgumentException e) {
                Log.e(e.getMessage());

            } catch (SecurityException e) {
                Log.e(e.getMessage());

            } catch (IllegalAccessException e) {
                Log.e(e.getMessage());

            } catch (NoSuchFieldException e) {
                Log.e(e.getMessage());
            }

            // Bounds-only decode fills outWidth without allocating pixels. It consumes the stream,
            // which is why the stream is closed and reopened before the real decode. If the header
            // cannot be read, BitmapFactory leaves outWidth at -1, which sends the file down the
            // copy or move branch below for any non-negative width.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileIn, null, options);

            // 计算比率
            int sourceWidth = options.outWidth;
            int scaleFactor = 1;

            // Width 0 means keep the source width, and this case always takes the copy or move
            // branch, since sourceWidth <= sourceWidth.
            if (width == 0) {
                width = sourceWidth;
            }
            // No downscaling is needed, so the file is copied or moved unchanged. The result is
            // that of the copy or rename.
            if (sourceWidth <= width) {
                // The bounds stream is closed here because this branch returns without reopening
                // it; close failures are ignored.
                try {
                    fileIn.close();

                } catch (Exception e) {

                }

                // 如果原图片的宽度小于需要压缩的图片宽度则对原图片进行copy
                File dest = new File(dpath);

                // With isSaveSource true, FileUtils.copyFile leaves the source in place. With
                // false, renameTo moves it, so on success the source path no longer exists.
                // File.renameTo returns false rather than throwing when the move cannot be done,
                // for example across filesystems.
                if (isSaveSource) {
                    // 复制源文件
                    ret = FileUtils.copyFile(path, dpath);

                } else {
                    // 移动源文件
                    ret = file.renameTo(dest);
                }

                return ret;
            }
            try {
                fileIn.close();
                // Nulling the variable keeps the finally block from closing this stream again if
                // the reopen below throws.
                fileIn = null;

            } catch (Exception e) {

            }

            // Finds the smallest integer factor whose quotient is not above width. For source 900
            // and width 350: 900/2=450 is too wide and 900/3=300 fits, so the factor is 3. The
            // decoder rounds inSampleSize down to a power of two, so it decodes at 450 wide, and
            // the matrix step below scales that to 350.
            while ((sourceWidth / scaleFactor) > width) {
                scaleFactor++;
            }

            // Set bitmap options to scale the image decode target
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPurgeable = true;
            try {
                BitmapFactory.Options.class.getField("inNativeAlloc")
                        .setBoolean(bmOptions, true);

            } catch (IllegalArgumentException e) {
                Log.e(e.getMessage());

            } catch (SecurityException e) {
                Log.e(e.getMessage());

            } catch (IllegalAccessException e) {
                Log.e(e.getMessage());

            } catch (NoSuchFieldException e) {
                Log.e(e.getMessage());
            }
            // This sample size can leave the decoded width below width. For source 1000 and width
            // 300 the factor is 4, giving 250 wide, and the else branch further down then saves at
            // 250 without enlarging.
            bmOptions.inSampleSize = scaleFactor;

            fileIn = new FileInputStream(file);
            Bitmap bitmap;
            // If the stream decode fails, the file is decoded again by path with a coarser sample
            // size: +2 after an Exception, +4 after an OutOfMemoryError. A failure of that retry
            // reaches the outer catches and returns false.
            try {
                bitmap = BitmapFactory.decodeStream(fileIn, null, bmOptions);
            } catch (Exception e) {
                Log.e("create bitmap failed with stream and try it again with path");
                bmOptions.inSampleSize += 2;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);
            } catch (OutOfMemoryError e) {
                Log.e("create bitmap failed with stream because of outofmemoryerror and try it again with path");
                bmOptions.inSampleSize += 4;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);
            }

            // decodeStream returns null without throwing for data it cannot decode, so this check
            // is separate from the catches above.
            if (bitmap == null) {
                Log.e("the bitmap is not created because bitmap is null");
                return false;
            }
            int bmpWidth = bitmap.getWidth();

            // -----------对源图片做创建需要的配置----------------
            if (bmpWidth > width) {
                // One factor is used for both axes, so the aspect ratio is kept. For example,
                // 350/450 ≈ 0.778 turns a 450×600 bitmap into about 350×467.
                float scaleWidth = ((float) width) / bmpWidth;

                // 创建操作图标用的matrix对像
                Matrix matrix = new Matrix();
                // 缩放图像
                matrix.postScale(scaleWidth, scaleWidth);

                Bitmap resizeBitmap = null;
                // On OutOfMemoryError resizeBitmap stays null, and saveBitmap returns false for
                // null. The method then reports failure instead of saving the larger unscaled
                // bitmap.
                try {
                    resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
                            bitmap.getHeight(), matrix, false);

                } catch (java.lang.OutOfMemoryError e) {
                    // 内存不足时不生成缩放图片，保存结果为失败
                }

                // saveBitmap chooses the format from the extension of dpath and passes compress
                // through as the 0–100 quality.
                ret = saveBitmap(resizeBitmap, compress, dpath);

                if (resizeBitmap != null) {
                    resizeBitmap.recycle();
                }

            } else {
                // The decoded bitmap is already no wider than width, because of sample-size
                // rounding, so it is saved as decoded.
                ret = saveBitmap(bitmap, compress, dpath);
            }

            if (bitmap != null) {
                bitmap.recycle();
            }

            Log.e("the res of the resizeBitmap is " + ret);
            // The source is deleted only after a successful save, and only when the caller did not
            // ask to keep it. The stream is closed first and nulled so the finally block does not
            // close it twice.
            if (ret && !isSaveSource) {
                try {
                    fileIn.close();
                    fileIn = null;
                    file.delete();
                } catch (Exception e) {
                }
            }

            return ret;

        } catch (Exception e) {
            Log.e("the bitmap is not created because:" + e.getMessage());
            return false;

        } catch (java.lang.OutOfMemoryError e) {
            Log.e("the bitmap is not created because outofmemoryerror");
            return false;

        } finally {
            // Runs on every return path, including the early copy or move return, and closes any
            // stream still referenced.
            if (fileIn != null) {
                try {
                    fileIn.close();
                    fileIn = null;
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 根据传入的宽度计算比率，将图片保存成指定文件，指定保存的图片的宽度为可以改的
     * 
     * @param path
     *            原图片路径
     * @param width
     *            改变图片的宽度
     * @param dpath
     *            保存文件路径
     * @return 是否保存成功
     */
    public static boolean scaleBitmapAndSave(String path, int width,
            String dpath) {

        InputStream fileIn = null;
        try {
            File file = new File(path);

            if (!file.exists()) {
                return false;
            }

            fileIn = new FileInputStream(file);

            // 将前面图像文件转为图像文件,写入缓存
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Bounds-only decode: this gives outWidth without allocating pixels and consumes the
            // stream.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileIn, null, options);

            // 计算比率
            int sourceWidth = options.outWidth;
            int scaleFactor = 1;

            // Width 0 keeps the source width, which always leads to the rename branch below.
            if (width == 0) {
                width = sourceWidth;
            }
            // The image is moved with renameTo, not copied, so the source path is gone afterwards.
            // The result is that of the rename.
            if (sourceWidth <= width) {
                // A close failure is only logged, and the rename is still attempted.
                try {
                    fileIn.close();

                } catch (IOException e) {
                    Log.e(e.getMessage());
                }

                // 如果原图片的宽度小于需要压缩的图片宽度则对原图片进行copy
                File dest = new File(dpath);
                // 移动源文件
                return file.renameTo(dest);
            }
            // This close ends the bounds pass. The variable is reassigned at the reopen below, and
            // finally closes whichever stream is current.
            try {
                fileIn.close();

            } catch (IOException e) {
                Log.e(e.getMessage());
            }

            // Same factor search as scaleAndSaveBitmapByWidth: source 1000 and width 300 give
            // factor 4.
            while ((sourceWidth / scaleFactor) > width) {
                scaleFactor++;
            }

            // Set bitmap options to scale the image decode target
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Unlike scaleAndSaveBitmapByWidth, this decode sets no purgeable options and has no
            // retry. Any failure ends in the outer catches returning false.
            bmOptions.inSampleSize = scaleFactor;

            // 将前面图像文件转为图像文件,写入缓存
            fileIn = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fileIn, null, bmOptions);
            if (bitmap == null) {
                return false;
            }
            int bmpWidth = bitmap.getWidth();
            // The matrix is applied even when the decoded width is already below width, so a
            // narrower decode is enlarged back to width. Source 1000, width 300 and factor 4
            // decode to 250 wide, and 300/250 = 1.2 brings it up to 300.
            float scaleWidth = ((float) width) / bmpWidth;

            // -----------对源图片做创建需要的配置----------------

            // 创建操作图标用的matrix对像
            Matrix matrix = new Matrix();
            // 缩放图像
            matrix.postScale(scaleWidth, scaleWidth);

            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
                    bitmap.getHeight(), matrix, false);

            // saveBitmapToFile always writes JPEG at quality 85, whatever the extension of dpath.
            boolean ret = saveBitmapToFile(resizeBitmap, dpath);

            if (bitmap != null) {
                bitmap.recycle();
            }
            if (resizeBitmap != null) {
                resizeBitmap.recycle();
            }

            return ret;

        } catch (Exception e) {

            return false;

        } catch (OutOfMemoryError e) {

            return false;

        } finally {
            // Runs on every exit from the try block.
            if (fileIn != null) {
                try {
                    fileIn.close();
                    fileIn = null;
                } catch (IOException e) {
                    // A return inside finally replaces whatever the try or catch blocks returned.
                    // A close failure here therefore turns even a successful save into false.
                    return false;
                }
            }
        }
    }

    /**
     * 将Drawable转换成Bitmap。
     * 
     * @param drawable
     * @param width
     * @param height
     * @return
     */
    public static Bitmap drawabletoBitmap(Drawable drawable, int width,
            int height) {
        // Opaque drawables get RGB_565, with no alpha and 2 bytes per pixel. Any other opacity
        // gets ARGB_8888, so transparency is kept.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, and they stay changed after this method
        // returns.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawabletoBitmap(Drawable drawable) {
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without an intrinsic
        // size, and createBitmap then throws IllegalArgumentException.
        int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        return drawabletoBitmap(drawable, width, height);
    }

    /**
     * 转换图片成为圆形
     * 
     * @param bitmap
     *            原图片
     * 
     * @return circleBitmap位图
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int circleX, int circleY) {
        // The result is always a square whose side is the shorter edge of the input, with a circle
        // cut from it.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Portrait or square input: the square is taken from the top rather than centred
        // vertically. A 100×150 bitmap gives src (0,0,100,100) and radius 50.
        if (width <= height) {
            // Integer division happens before the float assignment, so an odd side such as 101
            // gives radius 50.
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            // Landscape input: the crop is centred horizontally. A 200×100 bitmap gives clip 50,
            // src (50,0,150,100), a 100×100 output and radius 50.
            roundPx = height / 2;

            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // width and height were both overwritten above with the square side, so the output is
        // square.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // This draws the mask. The canvas is cleared to transparent, then an opaque rounded rect
        // is drawn. Its radius is half its side, so the rect is a circle.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the mask already has alpha, so everything
        // outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {

        Bitmap bitmap;
        // For a BitmapDrawable this returns the drawable's own bitmap, not a new one. Recycling
        // the result would therefore also affect the drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();

        } else {
            // Drawables without an intrinsic size report -1 here, which makes createBitmap throw.
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }

        return bitmap;
    }

    public static Bitmap drawableToBitamp(Drawable drawable, int w, int h) {
        Bitmap bitmap;
        // w and h apply only to non-bitmap drawables; a BitmapDrawable's bitmap is returned at its
        // own size.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();

        } else {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Always JPEG at quality 85, whatever the extension. A null bitmap returns false without
     * opening a stream.
     */
    public static boolean saveBitmapToFile(Bitmap mBitmap, String filepath) {
        File file = FileUtils.createFile(filepath);
        FileOutputStream fos;
        boolean bool = false;

        if (mBitmap != null) {

            try {
                // An IOException from opening, flushing or closing is swallowed. The result is
                // whatever compress returned if it got that far, and false otherwise.
                fos = new FileOutputStream(file);
                bool = mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
                fos.close();

            } catch (IOException e) {

            }
        }

        return bool;
    }
    
    /**
     * 缩放源图片（保持宽高比例）保存到目标位置
     * 
     * @param source
     *            源图片文件路径
     * @param dest
     *            目标图片路径
     * @param destImgWidth
     *            目标图片宽度
     * @param destImgHeight
     *            目标图片高度
     * @param context 上下文
     * @return 处理是否成功
     */
    public static boolean scaleAndSaveBitmap(String source, String dest, int destImgWidth, int destImgHeight, Context context) {
        // Delegates with a default quality of 80.
        return scaleAndSaveBitmap(source, dest, destImgWidth, destImgHeight, 80, context);
    }

    /**
     * 缩放源图片（保持宽高比例）保存到目标位置
     * 
     * @param source
     *            源图片文件路径
     * @param target
     *            目标图片路径
     * @param width
     *            目标图片宽度
     * @param height
     *            目标图片高度
     * @param quality
     *            目标图片质量(0 ~ 100)
     * @param context 上下文
     * @return 处理是否成功
     */
    public static boolean scaleAndSaveBitmap(String source, String target, int width, int height, int quality, Context context) {
        boolean result;
        try {
            File sFile = new File(source);
            if(!sFile.exists()) {
                return false;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // 仅解码图片的边界
            options.inJustDecodeBounds = true;
            // Bounds-only decode by path: fills outHeight without pixels; inJustDecodeBounds is
            // reset before the real decode.
            BitmapFactory.decodeFile(source, options);
            options.inJustDecodeBounds = false;

            // 计算图片缩放比例
            int be = (int) (options.outHeight / (float) height);
            if (be <= 0) {
                be = 1;
            }
            
            // A height of 0 makes the float division infinite, and the cast turns that into
            // Integer.MAX_VALUE. Without this reset, the decode would be sampled down to almost
            // nothing.
            if (height == 0) {
                be = 1;
            }
            options.inSampleSize = be;

            // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false
            Bitmap sBitmap = BitmapFactory.decodeFile(source, options);
            if(sBitmap == null) {
                return false;
            }
            // 用缩放后的图片高宽进行缩放比例计算
            result = scaleAndSaveBitmap(sBitmap, target, width, height, quality);
            // The isRecycled guard matters because createScaledBitmap may return its source object
            // when the size is unchanged. In that case the callee has already recycled this
            // bitmap.
            if (!sBitmap.isRecycled()) {
                sBitmap.recycle();
                sBitmap = null;
            }

        } catch (Exception e) {
            result = false;
        }
        
        return result;
    }

    /**
     * 缩放源图片（保持宽高比例）
     * 
     * @param source 源图片文件路径
     * @param destImgWidth  目标图片宽度
     * @param destImgHeight 目标图片高度
     * @param context 上下文
     * @return 缩放后的图片，失败时返回null
     */
    public static Bitmap scaleBitmap(String source, int destImgWidth, int destImgHeight, Context context) {
        Bitmap bitmap = null;
        try {
            File sFile = new File(source);
            if(!sFile.exists()) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // 仅解码图片的边界
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, options);
            options.inJustDecodeBounds = false;

            // 计算图片缩放比例
            int be = (int) (options.outHeight / (float) destImgHeight);
            if (be <= 0) {
                be = 1;
            }
            options.inSampleSize = be;

            // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false
            Bitmap sBitmap = BitmapFactory.decodeFile(source, options);
            if(sBitmap == null) {
                return null;
            }
            // 用缩放后的图片高宽进行缩放比例计算
            return scaleBitmap(sBitmap, destImgWidth, destImgHeight, true);
            
        } catch (Exception e) {
        }
        // Reached only after a caught Exception, and bitmap is still null here. An
        // OutOfMemoryError is not caught and reaches the caller.
        return bitmap;
    }

    /**
     * 按指定质量压缩源地址图片并保存到原地址
     * 
     * @param source 源图片文件路径
     * @param quality 保存的图片质量(0 ~ 100)
     * @param context 上下文
     * @return 处理是否成功
     */
    public static boolean scaleBitmapByQuality(String source, int quality, Context context) {
        // Decodes at full size, with no sample size.
        boolean result = false;
        try {
            File sFile = new File(source);
            if(!sFile.exists()) {
                return false;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();

            // 读入图片
            Bitmap sBitmap = BitmapFactory.decodeFile(source, options);
            if(sBitmap == null) {
                return false;
            }
            // 按指定质量保存到原路径
            result = saveBitmap(sBitmap, quality, source);
            
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 缩放Bitmap并保存到目标位置
     * 
     * @param bp
     *            原图片
     * @param target
     *            目标图片路径
     * @param width
     *            目标图片宽度
     * @param height
     *            目标图片高度
     * @param quality
     *            目标图片的质量(0 ~ 100)
     * @return
     */
    public static boolean scaleAndSaveBitmap(Bitmap bp, String target,
            int width, int height, int quality) {
        boolean res = false;
        if (bp == null)
            return res;
        int bpWidth = bp.getWidth();
        int bpHeight = bp.getHeight();

        // With both sizes non-positive, the bitmap is saved unscaled and is not recycled.
        if (width <= 0 && height <= 0) {
            /*
             * 没有指定目标图片宽度和高度时，只做Bitmap的保存处理
             */
            res = saveBitmap(bp, quality, target);
        } else {
            /*
             * 根据自动适配处理按比例计算大小
             */
            if (width <= 0) {
                // Integer arithmetic, multiplying first: an 800×600 bitmap with height 300 gives
                // width 800*300/600 = 400.
                width = bpWidth * height / bpHeight;
            } else if (height <= 0) {
                // The same on the other axis: 800×600 with width 200 gives height 600*200/800 =
                // 150. When both are positive, the bitmap is stretched to exactly those sizes.
                height = bpHeight * width / bpWidth;
            }
            /*
             *  根据按比例计算出来的大小生成一个新的Bitmap
             */
            Bitmap rbp = null;
            try {
                // A computed size of 0, for example 1000×400 with width 1 giving height 0, makes
                // this throw, and the method returns false.
                rbp = Bitmap.createScaledBitmap(bp, width, height, true);
            } catch(Exception e) {
                return res;
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError asks for a collection and reports failure without saving.
                System.gc();
                return res;
            }
            /*
             *  保存新生成的Bitmap
             */
            res = saveBitmap(rbp, quality, target);
            
            if(rbp != null && !rbp.isRecycled()) {
                rbp.recycle();
                rbp = null;
            }
        }
        
        return res;
    }
    
    /**
     * 保存Bitmap到文件
     * 
     * @param bitmap
     *            要保存的图片
     * @param quality
     *            保存的图片质量(0 ~ 100)
     * @param target
     *            文件路径
     * @return
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, String target) {
        if(bitmap == null) {
            return false;
        }

        // A null from FileUtils.createFile aborts with false before any stream is opened.
        File file = FileUtils.createFile(target);
        if (file == null) {
            return false;
        }
        boolean bool = false;
        FileOutputStream fos;

        if (bitmap != null) {

            try {
                fos = new FileOutputStream(file);
                // The format comes from getFormat on the target path, and quality is passed
                // through unchanged.
                bool = bitmap.compress(getFormat(target), quality, fos);
                fos.flush();
                fos.close();

            } catch (IOException e) {

            }
        }

        return bool;
    }
    
    /**
     * 根据图片的后缀名取得图片的格式
     * 
     * @param path
     *            文件路径
     * @return Bitmap.CompressFormat
     */
    public static Bitmap.CompressFormat getFormat(String path){
        // The check is case-insensitive: "Photo.PNG" gives PNG. Any name ending in "jpeg", with or
        // without a dot, gives JPEG. Every other name, including one with no extension, falls back
        // to JPEG.
        path = path.toLowerCase();
        if(path.endsWith(".jpg") || path.endsWith("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
            
        } else if(path.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
            
        } else {
            return Bitmap.CompressFormat.JPEG;
        }
    }    
    
    /**
     * 等比例缩放指定的Bitmap
     * 
     * @param bp
     *            原Bitmap
     * @param width
     *            缩放到的图片宽度
     * @return 返回等比例缩放后的Bitmap对象，如果传入的参数为null则返回null，缩放失败则返回原Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bp, int width){
        if (bp == null) {
            return null;
        }
        Bitmap rbp = null;
        int w = bp.getWidth();
        int h = bp.getHeight();

        // Width 0 means keep the input width, so the same bitmap comes back.
        if (width == 0) {
            width = w;
        }
        // This returns the very same object when no downscale is needed, so recycling the result
        // also recycles the input.
        if (w <= width) {
            return bp;
        } else {
            // For a 1200×900 bitmap and width 300, scale is 0.25 and dh is 225.
            double scale = width / (w * 1.0);
            int dh = (int) (h * scale);
            try {
                rbp = scaleBitmap(bp, width, dh, true);
                
            } catch (Exception e) {
                // On failure the input is returned rather than null. A result identical to bp can
                // therefore mean either that no scaling was needed or that scaling failed.
                return bp;
            } catch (OutOfMemoryError e) {
                System.gc();
                return bp;
            }
            return rbp;
        }
    }

    /**
     * 将Bitmap缩放到指定的宽高
     * 
     * @param bp
     *            原图片
     * @param destImgWidth
     *            目标图片宽度
     * @param destImgHeight
     *            目标图片高度
     * @param filter
     *            是否进行过滤
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bp, int destImgWidth,
            int destImgHeight, boolean filter) {
        // A null bitmap throws here. x and y are scaled independently: 400×200 to 100×100 uses
        // 0.25 and 0.5, which changes the aspect ratio.
        int width = bp.getWidth();
        int height = bp.getHeight();

        float scaleWidth = ((float) destImgWidth) / width;
        float scaleHeight = ((float) destImgHeight) / height;

        // 创建操作图标用的matrix对像
        Matrix matrix = new Matrix();
        // 缩放图像
        matrix.postScale(scaleWidth, scaleHeight);
        // 获得新的图像

        Bitmap resizeBitmap;
        // filter true smooths the scaled pixels. Nothing is caught here, so an OutOfMemoryError
        // reaches the callers, and the two callers in this class both catch it.
        resizeBitmap = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
                filter);
        return resizeBitmap;
    }

    /**
     * 按比例缩放Bitmap
     * 
     * @param bp
     *            原图片
     * @param scale
     *            缩放比例
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bp, float scale) {
        // One uniform factor on both axes with filtering on: 0.5 turns 640×480 into 320×240.
        int width = bp.getWidth();
        int height = bp.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap resizeBitmap;
        resizeBitmap = Bitmap.createBitmap(bp, 0, 0, width, height, matrix,
                true);
        return resizeBitmap;
    }

    /**
     * 等比例压缩指定Bitmap并保存到指定位置
     * 
     * @param bp
     *            原图片
     * @param width
     *            保存的图片宽度
     * @param dpath
     *            保存文件路径
     * @return 是否保存成功
     */
    public static boolean scaleAndSaveBitmap(Bitmap bp, int width, String dpath) {
        boolean res = false;
        if (bp == null)
            return res;
        Bitmap rbp = null;
        int w = bp.getWidth();
        int h = bp.getHeight();

        // Width 0 keeps the input width, which leads to the unscaled save below.
        if (width == 0) {
            width = w;
        }
        // Saved at its original size, with the result of saveBitmapToFile. The caller's bitmap is
        // not recycled here.
        if (w <= width) {
            return saveBitmapToFile(bp, dpath);

        } else {
            // For a 1000×800 bitmap and width 250, scale is 0.25 and dh is 200.
            double scale = width / (w * 1.0);
            int dh = (int) (h * scale);
            try {
                rbp = scaleBitmap(bp, width, dh, true);
            } catch (Exception e) {
                return res;
            } catch (OutOfMemoryError e) {
                System.gc();
                return res;
            }
            String tpath = dpath;
            res = saveBitmapToFile(rbp, tpath);
        }

        // Only the scaled copy is recycled; the caller's bitmap is never recycled here.
        if (rbp != null) {
            rbp.recycle();
        }

        return res;
    }        
    
    /**
     * 根据传入的大小进行相应的压缩-保存
     * 如果大小大于图片源的大小，不做处理
     * 
     * @param source
     *            源图片文件路径
     * @param target
     *            目标图片路径
     * @param size
     *            要压缩到的大小（size KB）
     * @return 处理是否成功
     */
    public static boolean scaleAndSaveBitmapBySize(String source, String target,
            int size) {

        boolean bool = false;
        Bitmap.CompressFormat sourceFormat, targetFormat;

        sourceFormat = getFormat(source);
        targetFormat = getFormat(target);

        // Source and target must map to the same format through getFormat. a.png with b.jpg is
        // rejected, while a.jpeg with b.jpg is accepted.
        if (!sourceFormat.toString().equals(targetFormat.toString())) {
            return false;
        }

        File sfile = new File(source);

        if (sfile == null || !sfile.isFile() || !sfile.canRead()
                || !sfile.exists()) {
            return false;

        } else if (size * 1024 > sfile.length()) {
            return false;
        }

        // Decodes at full size, which needs memory for every pixel of the source.
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap == null) {
            return false;
        }

        ByteArrayOutputStream baostemp = new ByteArrayOutputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (target.endsWith(".png") || target.endsWith(".PNG")) {
            // 如果压缩的是png图片，逐步缩小图片尺寸，最小缩放到 0.1 / 1
            bitmap.compress(targetFormat, 100, baostemp);
            float scale = 1;

            // The sizes are whole KB by integer division. With size 100, a 103,000-byte result
            // gives 100, which is not above 100, so it stops. scale starts at 1, so the first pass
            // recompresses at the same size. Each later pass scales the already-scaled bitmap
            // again, so the factors compound: after 1, 0.9 and 0.8 the width is 0.72 of the
            // original. The loop also stops once scale falls to about 0.1.
            while ((baostemp.toByteArray().length / 1024 > size)
                    && scale > 0.1) {
                baostemp.reset();

                // 按当前比例缩放图片
                Matrix matrix = new Matrix();

                matrix.setScale(scale, scale);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);

                scale -= 0.1;
                bitmap.compress(targetFormat, 100, baostemp);
            }

            // Only the last, smallest bitmap is written; it uses quality 100, which PNG ignores
            // anyway.
            bool = bitmap.compress(targetFormat, 100, baos);
            bitmap = null;

        } else {
            // 如果压缩的是jpg等图片，用最快的方式直接压缩
            bool = bitmap.compress(targetFormat, 100, baos);
            int options = 90;

            // The qualities tried in turn are 100, then 90, 80 and so on down to 20. When options
            // reaches 10 this loop exits and the finer loop below takes over.
            while ((baos.toByteArray().length / 1024 > size)
                    && options > 10) {
                // 循环判断如果压缩后图片是否大于size kb,大于继续压缩
                baos.reset();// 重置baos即清空baos

                // 第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差 ，第三个参数：保存压缩后的数据的流
                bool = bitmap.compress(targetFormat, options, baos);
                options -= 10;// 每次都减少10
            }

            // This loop continues with 10, 8, 6, 4, 2 and 0. If even quality 0 is over size, that
            // smallest attempt is written and bool is still compress's result.
            while ((baos.toByteArray().length / 1024 > size)
                    && options <= 10 && options >= 0) {
                // 循环判断如果压缩后图片是否大于size kb,大于继续压缩
                baos.reset();// 重置baos即清空baos

                // 第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差 ，第三个参数：保存压缩后的数据的流
                bool = bitmap.compress(targetFormat, options, baos);
                options -= 2;// 每次都减少2
            }
        }

        FileOutputStream fos2 = null;
        try {
            // The target is opened only after all compression is done. A format mismatch, a small
            // file or a failed decode above therefore never truncates it.
            fos2 = new FileOutputStream(target);

        } catch (FileNotFoundException e) {
            Log.e(e.getMessage());
            return false;
        }
        try {
            fos2.write(baos.toByteArray());
            fos2.flush();
            fos2.close();
        } catch (IOException e) {
            Log.e(e.getMessage());
        }

        return bool;
    }        
    
    public static Bitmap getContactCountIcon(Bitmap sourceIcon) {

        // The output is a square sized from the source width, so a non-square source is stretched
        // to fit.
        int iconSize = sourceIcon.getWidth();
        // create a bitmap for the result

        Bitmap contactIcon = Bitmap.createBitmap(iconSize,
                iconSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(contactIcon);

        // draw the sender's contanct icon
        Paint iconPaint = new Paint();

        iconPaint.setDither(true);
        iconPaint.setFilterBitmap(true);

        Rect src = new Rect(0, 0, sourceIcon.getWidth(),
                sourceIcon.getHeight());

        Rect dst = new Rect(0, 0, iconSize, iconSize);

        canvas.drawBitmap(sourceIcon, src, dst, iconPaint);

        int contacyCount = 11;

        // Anti-aliased, kerned text; 0xffff0000 is opaque red in ARGB.
        Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

        countPaint.setColor(0xffff0000);
        countPaint.setTextSize(20f);
        countPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // The text is 20 px bold, with its baseline at y=25 and its start 18 px left of the right
        // edge. On a 100 px icon it starts at x=82.
        canvas.drawText(String.valueOf(contacyCount), (float) iconSize - 18,
                (float) 25, countPaint);

        return contactIcon;
    }    

    /**
     * 根据传入的宽度等比例缩放图片
     * 
     * @param path
     *            原图片路径
     * @param width
     *            缩放后的图片宽度
     * @return 缩放后的图片，宽度为0、原图片不大于该宽度或失败时返回null
     */
    public static Bitmap scaleBitmapByWidth(String path, int width) {

        InputStream fileIn = null;
        try {

            File file = new File(path);

            if (!file.exists()) {
                Log.e("the file is not existed");

                return null;
            }
            fileIn = new FileInputStream(file);

            BitmapFactory.Options options = new BitmapFactory.Options();
            
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileIn, null, options);

            // 计算比率
            int sourceWidth = options.outWidth;
            
            Log.d("原图片宽度/压缩图片宽度：" + sourceWidth + " / " + width);
            
            int scaleFactor = 1;

            // For width 0 or an image no wider than width, the stream is closed and null is
            // returned.
            if (width == 0 || sourceWidth <= width) {
                if(fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                    }
                }                
                
                return null;
            }

            // Same smallest-factor search: 1000 over 300 gives 4.
            while ((sourceWidth / scaleFactor) > width) {
                scaleFactor++;
            }
            
            // Set bitmap options to scale the image decode target
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = scaleFactor;

            try {
                fileIn.close();
            } catch (IOException e) {
            }
            fileIn = new FileInputStream(file);
            Bitmap bitmap;
            // Either failure retries by path with 4 added to the sample size. A null result gets
            // one more +4 retry below. A factor of 3 can therefore become 7 and then 11.
            try {
                bitmap = BitmapFactory.decodeStream(fileIn, null, bmOptions);
            } catch (Exception e) {
                Log.e("create bitmap failed with stream and try it again with path:" + e.getMessage());
                bmOptions.inSampleSize += 4;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);
            } catch (OutOfMemoryError e) {
                Log.e("create bitmap failed with stream because of outofmemoryerror and try it again with path");
                bmOptions.inSampleSize += 4;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);
            }

            // This covers a null result from either the first decode or the retry above.
            if (bitmap == null) {
                Log.e("create bitmap failed with path again and try it again with path");
                bmOptions.inSampleSize += 4;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);
            }

            if (bitmap == null) {
                Log.e("the bitmap is not created because bitmap is null");
                return null;
            }
            int bmpWidth = bitmap.getWidth();

            // -----------对源图片做创建需要的配置----------------

            float scaleWidth = ((float) width) / bmpWidth;

            // 创建操作图标用的matrix对像
            Matrix matrix = new Matrix();
            // The same factor on both axes keeps the aspect ratio, and decodes narrower than width
            // are enlarged to width.
            float scaleHeight = scaleWidth;
            // 缩放图像
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizeBitmap = null;
            // After an OutOfMemoryError the image is decoded again with 4 more sample size, and
            // the scale is recomputed for the new width. This second createBitmap is not guarded,
            // so a second failure, or a null decode, reaches the outer catches and returns null.
            try {
                resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
                        bitmap.getHeight(), matrix, false);

            } catch (java.lang.OutOfMemoryError e) {
                Log.e("create resizeBitmap failed because of outofmemoryerror and try it again");
                bmOptions.inSampleSize += 4;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);

                bmpWidth = bitmap.getWidth();

                scaleWidth = ((float) width) / bmpWidth;
                scaleHeight = scaleWidth;
                matrix.reset();
                matrix.postScale(scaleWidth, scaleHeight);
                resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
                        bitmap.getHeight(), matrix, false);
            }

            return resizeBitmap;

        } catch (Exception e) {
            Log.e("the bitmap is not created because:" + e.getMessage());
            return null;

        } catch (java.lang.OutOfMemoryError e) {
            Log.e("the bitmap is not created because outofmemoryerror");
            return null;

        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                    fileIn = null;
                } catch (IOException e) {
                }
            }
        }
    } 
    

    /**
     * Bounds-only decode; nothing is allocated for pixels.
     */
    public static ImageManager.ImageInfo getBitmapWidth(String path) {

        InputStream fileIn = null;
        try {
            ImageManager.ImageInfo imageInfo = new ImageManager.ImageInfo();
            File file = new File(path);

            if (!file.exists()) {
                Log.e("the file is not existed");

                return null;
            }
            fileIn = new FileInputStream(file);

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileIn, null, options);
            
            // 记录图片宽高
            imageInfo.imageWith = options.outWidth;
            imageInfo.imageHeight = options.outHeight;
            
            return imageInfo;

        } catch (Exception e) {
            Log.e("the bitmap is not created because:" + e.getMessage());
            return null;

        } catch (java.lang.OutOfMemoryError e) {
            Log.e("the bitmap is not created because outofmemoryerror");
            return null;

        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                    fileIn = null;
                } catch (IOException e) {
                }
            }
        }
    } 
    
    
    /**
     * 根据传入的宽度等比例缩放图片，并保存成指定文件
     * 
     * @param path
     *            原图片路径
     * @param width
     *            保存的图片宽度，为0时不做处理
     * @param dpath
     *            保存文件路径
     * @param compress
     *            保存图片压缩率
     * @return 保存后的文件路径；无需缩放或出错时返回原图片路径，文件不存在或无法解码时返回空串
     */
    public static String saveBitmapByWidth(String path, int width, String dpath, int compress) {

        InputStream fileIn = null;
        try {

            File file = new File(path);

            if (!file.exists()) {
                Log.e("the file is not existed");

                return "";
            }
            fileIn = new FileInputStream(file);

            BitmapFactory.Options options = new BitmapFactory.Options();
            
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileIn, null, options);

            // 计算比率
            int sourceWidth = options.outWidth;
            
            Log.d("原图片宽度/压缩图片宽度：" + sourceWidth + " / " + width);
            
            int scaleFactor = 1;

            // Returns the original path; the finally block closes the bounds stream.
            if (width == 0 || sourceWidth <= width) {
                
                return path;
            }

            // Same smallest-factor search as in scaleBitmapByWidth.
            while ((sourceWidth / scaleFactor) > width) {
                scaleFactor++;
            }
            
            // Set bitmap options to scale the image decode target
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = scaleFactor;

            try {
                fileIn.close();
            } catch (IOException e) {
            }
            fileIn = new FileInputStream(file);
            Bitmap bitmap;
            // Same retry ladder as scaleBitmapByWidth: +4 after a thrown failure, then +4 more on
            // a null result.
            try {
                bitmap = BitmapFactory.decodeStream(fileIn, null, bmOptions);
            } catch (Exception e) {
                Log.e("create bitmap failed with stream and try it again with path:" + e.getMessage());
                bmOptions.inSampleSize += 4;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);
            } catch (OutOfMemoryError e) {
                Log.e("create bitmap failed with stream because of outofmemoryerror and try it again with path");
                bmOptions.inSampleSize += 4;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);
            }

            if (bitmap == null) {
                Log.e("create bitmap failed with path again and try it again with path");
                bmOptions.inSampleSize += 4;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);
            }

            if (bitmap == null) {
                Log.e("the bitmap is not created because bitmap is null");
                return "";
            }
            int bmpWidth = bitmap.getWidth();
            // The height is kept in a local so that both the first createBitmap and the
            // OutOfMemoryError retry scale the full bitmap.
            int bmpHeight = bitmap.getHeight();

            // -----------对源图片做创建需要的配置----------------

            float scaleWidth = ((float) width) / bmpWidth;

            // 创建操作图标用的matrix对像
            Matrix matrix = new Matrix();
            float scaleHeight = scaleWidth;
            // 缩放图像
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizeBitmap = null;
            // A retry failure here, thrown or a null decode, reaches the outer catches, which
            // return the original path.
            try {
                resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
                        bmpHeight, matrix, false);

            } catch (java.lang.OutOfMemoryError e) {
                Log.e("create resizeBitmap failed because of outofmemoryerror and try it again");
                bmOptions.inSampleSize += 4;
                bitmap = BitmapFactory.decodeFile(path, bmOptions);

                bmpWidth = bitmap.getWidth();
                bmpHeight = bitmap.getHeight();

                scaleWidth = ((float) width) / bmpWidth;
                scaleHeight = scaleWidth;
                matrix.reset();
                matrix.postScale(scaleWidth, scaleHeight);
                resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
                        bmpHeight, matrix, false);
            }
            
            // The format comes from the extension of dpath, and compress is the quality.
            boolean res = saveBitmap(resizeBitmap, compress, dpath);
            
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (resizeBitmap != null) {
                resizeBitmap.recycle();
                resizeBitmap = null;
            }
            Log.e("the res of the resizeBitmap is " + res);
            // dpath is returned only when saveBitmap succeeded; otherwise the original path, as
            // on the other errors.
            return res ? dpath : path;

        } catch (Exception e) {
            // Thrown failures return the original path, while a null decode returns the empty
            // string.
            Log.e("the bitmap is not created because:" + e.getMessage());
            return path;

        } catch (java.lang.OutOfMemoryError e) {
            Log.e("the bitmap is not created because outofmemoryerror");
            return path;

        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                    fileIn = null;
                } catch (IOException e) {
                }
            }
        }
    }     
    
    /**
     * 生成圆角图片，原图片会被回收
     * @param bitmap 原图片
     * @param pixels 圆角半径
     * @return 圆角图片，失败时返回null
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        if(bitmap == null) {
            return null;
        }

        Bitmap output = null;
        
        try {
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();

            // The output has alpha so that the corners outside the rounded rect can stay
            // transparent.
            output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Only the paint's opacity matters here. With SRC_IN it is the mask's alpha, not its
            // colour, that decides which bitmap pixels remain.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // Both corner radii are pixels. A radius of half the shorter side gives fully rounded
            // ends.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            // The input is recycled only after drawing succeeds; if an exception occurs first, it
            // is left intact and null is returned.
            if(bitmap != null) {
                bitmap.recycle();
            }
            
        } catch (Exception e) {
            Log.e("DrawableUtil" + "getRoundedCornerBitmap(): " + e.getMessage());
            output = null;
        }

        return output;
    }

    /**
     * 缩放源图片（保持宽高比例）保存到目标位置
     * 
     * @param source 源图片文件路径
     * @param target 目标图片路径
     * @param rate 缩放比例
     * @param quality 目标图片质量(0 ~ 100)
     * @return 处理是否成功
     */
    public static boolean scaleAndSaveBitmapByRate(String source, String target, float rate, int quality) {
        boolean result;

        // A rate of zero or below is rejected before the file is touched.
        if(rate <= 0) {
            return false;
        }
        
        try {
            File sFile = new File(source);
            if(!sFile.exists()) {
                return false;
            }
            
            // An undecodable file makes decodeFile return null, so getWidth throws a
            // NullPointerException, which the catch below turns into false.
            Bitmap sBitmap = BitmapFactory.decodeFile(source);
            // Math.round: rate 0.5 on 333 px gives 166.5, which rounds to 167. Rate 0.001 on
            // 400×300 rounds both sizes to 0, which the callee takes as no size given and saves at
            // full size.
            int width = Math.round(sBitmap.getWidth() * rate);
            int height = Math.round(sBitmap.getHeight() * rate);
            result = scaleAndSaveBitmap(sBitmap, target, width, height, quality);
            
            if(sBitmap != null) {
                sBitmap.recycle();
                sBitmap = null;
            }
            
        } catch (Exception e) {
            result = false;
        }
        
        return result;
    }    
    
    
    /**
     * 将base64字串转为图片
     * 
     * @param base64
     * @return
     */
    public static Bitmap base64ToImage(String base64) {
        // Null input, bad Base64 text or undecodable bytes all give null: either through the
        // caught exception or through decodeByteArray returning null.
        Bitmap bit = null;
        
        try{
            byte[] bitmapArray;
            bitmapArray = Base64.decodeBase64(base64.getBytes());
            bit = BitmapFactory.decodeByteArray(bitmapArray,0, bitmapArray.length);
        }catch(Exception e){
            Log.e(e.getMessage());
            bit = null;
        }
        
        return bit;
    }
    
    /**
     * 将图片转为base64字串
     * 
     * @param bit
     * @return
     */
    public static String imageToBase64(Bitmap bit) {  
        // Always PNG, so alpha is kept and the quality value 100 has no effect; a null bitmap
        // throws.
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();  
        bit.compress(Bitmap.CompressFormat.PNG, 100, bStream);  
        byte[] bytes = bStream.toByteArray();  
        // new String here uses the platform default charset to turn the encoded bytes into text.
        return new String(Base64.encodeBase64(bytes));
    }
}
