// Stand-in for Luban (top.zibin.luban, not served): compresses an image file off the main thread,
// the way the library does: sources no larger than ignoreBy KB (or refused by the filter) come back
// as they are; others are decoded at a power-of-two scale chosen from their size, turned upright
// from their EXIF orientation, and written as JPEG (PNG with focusAlpha) at quality 60 into the
// target directory, under the rename listener's name or a random one. The listener hears back on
// the main thread. Only the members the app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int leastCompressSize = 100;
        private String targetDir;
        private boolean focusAlpha;
        private CompressionPredicate predicate;
        private OnRenameListener renameListener;
        private OnCompressListener compressListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Sources of this size in KB or less are not compressed. */
        public Builder ignoreBy(int size) {
            leastCompressSize = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** true keeps the alpha channel (written as PNG). */
        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            renameListener = listener;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            compressListener = listener;
            return this;
        }

        /** Compresses each loaded path in turn, off the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            for (final String path : paths) {
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (compressListener != null) {
                                    compressListener.onStart();
                                }
                            }
                        });
                        try {
                            final File result = compress(path);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (compressListener != null) {
                                        compressListener.onSuccess(result);
                                    }
                                }
                            });
                        } catch (final IOException e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (compressListener != null) {
                                        compressListener.onError(e);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            paths.clear();
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            boolean bigEnough = leastCompressSize <= 0 || source.length() > ((long) leastCompressSize << 10);
            if (!source.exists() || !bigEnough || predicate != null && !predicate.apply(path)) {
                return source;
            }
            File dir = TextUtils.isEmpty(targetDir)
                    ? new File(context.getCacheDir(), "luban_disk_cache") : new File(targetDir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            String name = renameListener != null ? renameListener.rename(path) : null;
            if (TextUtils.isEmpty(name)) {
                // The generated name always ends in ".jpg", even when focusAlpha writes a PNG.
                // Luban instead takes the suffix from the source path and uses ".jpg" only when
                // that path has none.
                name = System.currentTimeMillis() + "" + new Random().nextInt(1000) + ".jpg";
            }
            return write(source, new File(dir, name));
        }

        private File write(File source, File out) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            int degree = orientation(source.getPath());
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
            } finally {
                stream.close();
            }
            bitmap.recycle();
            return out;
        }

        /** Luban's scale: by the long side, and by the aspect ratio for long, narrow images. */
        private static int sampleSize(int width, int height) {
            width = width % 2 == 1 ? width + 1 : width;
            height = height % 2 == 1 ? height + 1 : height;
            int longSide = Math.max(width, height);
            int shortSide = Math.min(width, height);
            if (longSide <= 0) {
                return 1;
            }
            float scale = (float) shortSide / longSide;
            if (scale <= 1 && scale > 0.5625) {
                if (longSide < 1664) {
                    return 1;
                } else if (longSide < 4990) {
                    return 2;
                } else if (longSide > 4990 && longSide < 10240) {
                    return 4;
                }
                return Math.max(1, longSide / 1280);
            } else if (scale <= 0.5625 && scale > 0.5) {
                return Math.max(1, longSide / 1280);
            }
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }

        private static int orientation(String path) {
            try {
                switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }
    }
}
