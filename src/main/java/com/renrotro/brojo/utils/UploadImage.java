package com.renrotro.brojo.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes an image for upload to storage: JPEG at full quality when that fits in 500 KB, else at
 * qualities lower by 10 until it fits, down to 10.
 */
public class UploadImage {

    public static void compress(Bitmap bitmap, ByteArrayOutputStream outputStream) {
        int quality = 100;
        do {
            // Reset first so the stream holds only the latest attempt.
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            // The tries run 100, 90, down to 10. After 10, quality becomes 0 and the loop ends
            // even if the image is still over 512000 bytes.
            quality -= 10;
        } while (outputStream.size() > 500 * 1024 && quality > 0);
    }
}
