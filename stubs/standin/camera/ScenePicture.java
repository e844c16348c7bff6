// Stand-in for what a camera would see (there is no camera here): the picture that the face and
// bank-card scanner stand-ins (linkface, MiniVision) hand back as what they captured. The host
// names an image file with a system property, liveness.photo for a face and ocr.card.photo for a
// card; without one, a plain light-grey 240x320 PNG is drawn.
package standin.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ScenePicture {

    public static final String FACE = "liveness.photo";
    public static final String CARD = "ocr.card.photo";

    private ScenePicture() {
    }

    /** The picture's encoded bytes (PNG or JPEG, as the host's file is). */
    public static byte[] bytes(String property) {
        String path = System.getProperty(property);
        if (path == null || path.isEmpty()) {
            return drawn();
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + property + "=" + path, e);
        }
    }

    /** Writes the bytes to the file, making its folder, and returns the file. */
    public static File save(byte[] bytes, File file) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + file, e);
        }
        return file;
    }

    private static byte[] drawn() {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
