/*
 * Encodes an image file as Base64 JPEG text, downsampling it by a power of two before the full
 * decode.
 */
package com.qualatro.moequest.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapResizeUtil
{
    private static final int MAX_SIDE = 1024;

    /** The picture at path, scaled down to MAX_SIDE at most, as JPEG in Base64 text; "" when it can't be read. */
    public static String getBase64ToBitmap(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills outWidth and outHeight without allocating pixels; for an
        // unreadable file both come back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the factor until the longer side fits: for 3000x2000, 3000 > 1024 gives 2, then
        // 1500 > 1024 gives 4, then 750 stops, so the decode is about 750x500. With sizes of -1
        // the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
        {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80; NO_WRAP keeps the Base64 text on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
