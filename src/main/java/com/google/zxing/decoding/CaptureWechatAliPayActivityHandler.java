/*
 * Runs the barcode scan loop on the UI thread by passing messages to a background decode thread.
 * The constructor starts that thread, starts the camera preview and requests the first frame. Each
 * frame is decoded on the background thread and the outcome comes back as a message. A failure
 * requests the next frame. A success hands the Result and a thumbnail to the activity and requests
 * no more frames until restart_preview arrives. quitSynchronously stops the preview, ends the
 * decode looper and drops queued outcomes, so it has to run before the activity goes away.
 */
package com.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CaptureWechatAliPayActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 扫码页的消息处理：启动预览，把每一帧交给解码线程，解不出就再取下一帧，解出后交给页面的 handleDecode。
 * R.id.restart_preview 让暂停的扫码重新开始。
 */
public final class CaptureWechatAliPayActivityHandler extends Handler {

    /**
     * PREVIEW means a frame request is outstanding. SUCCESS means the last decode succeeded, and
     * it is also the starting state. DONE is set by quitSynchronously.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureWechatAliPayActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureWechatAliPayActivityHandler(CaptureWechatAliPayActivity activity, Vector<BarcodeFormat> decodeFormats,
                                              String characterSet) {
        this.activity = activity;
        // The thread builds its own Handler in run(); decodeThread.getHandler() blocks until that
        // exists, so frame requests made right after start() still reach it.
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS is what lets the restartPreviewAndDecode call below request the
        // first frame; in any other state that call would do nothing.
        state = State.SUCCESS;
        // The preview has to be running before requestPreviewFrame can deliver a frame.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.lib_decode_succeeded) {
            state = State.SUCCESS;
            // obj is the two-element array built in DecodeThread.decode: the Result at index 0 and
            // the thumbnail Bitmap at index 1.
            Object[] decoded = (Object[]) message.obj;
            // No frame is requested here, so scanning stays paused after a hit until a
            // restart_preview message comes.
            activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
        } else if (message.what == R.id.lib_decode_failed) {
            // Nothing found in this frame: try the next one.
            state = State.PREVIEW;
            // The frame goes to the decode thread as a lib_decode message, which calls decode
            // again and so closes the loop.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.lib_decode);
        }
    }

    /**
     * Blocks the caller for at most 500 ms while the decode thread ends; an interrupted wait is
     * swallowed, and the method returns even if the thread is still alive.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // lib_quit makes the decode thread's Looper quit, which returns run() and ends the thread.
        Message.obtain(decodeThread.getHandler(), R.id.lib_quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Dropping the outcomes already queued after the join keeps a late success from reaching
        // the activity, and a late failure from requesting a frame after the preview was stopped.
        removeMessages(R.id.lib_decode_succeeded);
        removeMessages(R.id.lib_decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Acting only in SUCCESS keeps at most one frame request outstanding; a restart while
        // PREVIEW, or after quit, is ignored.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.lib_decode);
            activity.drawViewfinder();
        }
    }

    /** 解码线程：一维码、二维码和 Data Matrix（未指定格式时）。 */
    private static final class DecodeThread extends Thread {

        private final Handler resultHandler;
        /**
         * Filled once in the constructor with POSSIBLE_FORMATS and, when given, CHARACTER_SET. It
         * is read by the reader in run().
         */
        private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        /**
         * Null until run() creates it on the decode thread; written and read only under
         * handlerLock.
         */
        private Handler handler;
        private final Object handlerLock = new Object();

        DecodeThread(Handler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
            this.resultHandler = resultHandler;
            Set<BarcodeFormat> formats;
            // A null or empty list falls back to the fixed set below. The empty check also matters
            // because EnumSet.copyOf throws on an empty collection that is not an EnumSet.
            if (decodeFormats == null || decodeFormats.isEmpty()) {
                formats = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                        BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                        BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX);
            } else {
                formats = EnumSet.copyOf(decodeFormats);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
        }

        /**
         * Waits on handlerLock until run() has published the handler. Interrupts are ignored, so
         * the caller keeps waiting.
         */
        Handler getHandler() {
            synchronized (handlerLock) {
                while (handler == null) {
                    try {
                        handlerLock.wait();
                    } catch (InterruptedException e) {
                        // keep waiting
                    }
                }
                return handler;
            }
        }

        @Override
        public void run() {
            // Looper.prepare must come before the no-argument Handler below, which binds to this
            // thread's Looper; lib_decode messages are therefore handled on this thread.
            Looper.prepare();
            // The reader is created and used only on this thread, one frame at a time.
            final MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            synchronized (handlerLock) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == R.id.lib_decode) {
                            decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == R.id.lib_quit) {
                            Looper.myLooper().quit();
                        }
                    }
                };
                // Wakes every caller blocked in getHandler.
                handlerLock.notifyAll();
            }
            // Blocks, dispatching messages until lib_quit quits the Looper.
            Looper.loop();
        }

        /** data: an NV21 frame width x height as the sensor gives it (landscape). */
        private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
            // Turn the luminance plane 90° clockwise, as the preview is shown.
            byte[] rotated = new byte[width * height];
            // Only the first width*height bytes (the Y plane) are read. Example with width 4 and
            // height 3: pixel x=0,y=0 lands at 0*3+3-0-1 = 2, and pixel x=3,y=2 at 3*3+0 = 9. The
            // result is an image 3 wide and 4 tall.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height are passed swapped because the rotated image is height pixels wide
            // and width pixels tall.
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, height, width);
            Result result = null;
            try {
                // decodeWithState uses the hints set once in run() instead of setting them on
                // every call.
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // not found in this frame
            } finally {
                // Resetting in finally clears the reader's state after every attempt, found or
                // not.
                reader.reset();
            }
            if (result != null) {
                // The thumbnail pixels are ARGB ints with a row stride equal to the thumbnail
                // width, matching the createBitmap call below.
                int[] pixels = source.renderThumbnail();
                Bitmap bitmap = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
                        source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                Message.obtain(resultHandler, R.id.lib_decode_succeeded, new Object[]{result, bitmap}).sendToTarget();
            } else {
                // A failure carries no payload; the UI-side handler answers it by requesting
                // another frame.
                Message.obtain(resultHandler, R.id.lib_decode_failed).sendToTarget();
            }
        }
    }
}
