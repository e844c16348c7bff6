package com.cylalix.audio.driver.core.VI.input;

import android.media.AudioRecord;

import com.cylalix.audio.driver.core.VI.audio.AudioRecorder;
import com.cylalix.audio.driver.core.VI.audio.AudioRecorderProvider;
import com.cylalix.audio.driver.core.VI.util.Logger2;
import com.cylalix.audio.driver.core.VI.util.SampleUtils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads 16-bit samples from the recorder or from a file. Mode, file path and file stream are
 * static and shared by every instance; only the recorder and the byte buffer belong to each
 * instance.
 */
public class AudioSource {
    public static final int MODE_RECORD = 0;
    public static final int MODE_FILE = 1;

    public static void setMode(int newMode) {
        mode = newMode;
    }

    /**
     * Closes any previous stream before opening the new path. On any failure the stream is left
     * null, so reads in file mode return 0.
     */
    public static void setFilePath(String newPath) {
        filePath = newPath;
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            fileInputStream = new FileInputStream(filePath);
        } catch (Exception e) {

            Logger2.log(TAG, "创建fileinput失败");
            e.printStackTrace();
            fileInputStream = null;
        }
    }

    public static int getMode() {
        return mode;
    }

    private static int mode;
    private static String TAG = "DataInput";
    private static String filePath;
    private static FileInputStream fileInputStream;

    /**
     * Gets a recorder on first use and starts recording only when its state reads 1. Any other
     * state is left as it is.
     */
    private boolean ensureRecordReady() {
        if (audioRecorder == null) {
            if (!ensureAudioRecorder()) {
                Logger2.error(TAG, "audioRecord is null!");
                return false;
            }

        }
        if (audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            try {
                audioRecorder.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    /**
     * Returns the number of samples written at offset. It returns 0 when the recorder is not
     * ready, the stream is null, the file has ended, an IOException occurs or the mode is unknown.
     */
    public int read(short[] data, int offset, int length) {
        int ret = 0;
        if (mode == MODE_RECORD) {
            if (!ensureRecordReady())
                return 0;
            return audioRecorder.read(data, offset, length);
        } else if (mode == MODE_FILE) {
            try {

                if (fileInputStream != null) {

                    // Each sample takes two bytes, so length 100 asks for 200 bytes.
                    int needed = length * 2;
                    if (needed > (data.length - offset) * 2) {
                        needed = (data.length - offset) * 2;
                    }
                    if (needed > buffer.length) {
                        needed = buffer.length;
                    }
                    int ret2 = fileInputStream.read(buffer, 0, needed);
                    if (ret2 != -1) {
                        int i, cursor = offset;
                        // An odd trailing byte is read from the stream but produces no sample.
                        for (i = 0; i < ret2 / 2; i++) {
                            data[cursor++] = SampleUtils.bytesToShort(buffer[2 * i], buffer[2 * i + 1]);
                        }
                        ret = cursor - offset;

                    }
                } else {
                    Logger2.log(TAG, "fis is null!");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private byte[] buffer = new byte[4096];
    private AudioRecorder audioRecorder = null;

    public AudioRecorder getAudioRecorder() {
        return audioRecorder;
    }

    public void initAudioRecorder() {
        audioRecorder = AudioRecorderProvider.obtainRecorder();
    }

    /**
     * Keeps an existing recorder, unlike initAudioRecorder, which always replaces it. A null
     * result from the provider is retried on the next call.
     */
    public boolean ensureAudioRecorder() {
        if (audioRecorder == null) {
            audioRecorder = AudioRecorderProvider.obtainRecorder();
        }
        return audioRecorder != null;
    }
}
