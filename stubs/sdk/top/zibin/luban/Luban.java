// Stand-in for Luban's top.zibin.luban.Luban image compressor (not served by any registry here).
// Luban.with(context).load(file).get() returns the file itself when it is at most 100 KB; otherwise it
// decodes it, scales it so the long side is at most 1280 px, and writes a JPEG (quality 60) to a new
// file in the cache directory, which it returns.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    /** Files up to this size are returned as they are (Luban's default ignoreBy). */
    private static final long IGNORE_BY_KB = 100;
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private File file;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public File get() throws IOException {
        if (file.length() <= IGNORE_BY_KB * 1024) {
            return file;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + path);
        }
        // Halve while the result stays at least MAX_SIDE, then scale the rest of the way below.
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        int decodedLongSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLongSide > MAX_SIDE) {
            float scale = MAX_SIDE / (float) decodedLongSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File out = File.createTempFile("luban", ".jpg", context.getCacheDir());
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
