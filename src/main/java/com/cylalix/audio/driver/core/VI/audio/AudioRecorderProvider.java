package com.cylalix.audio.driver.core.VI.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Makes the recorder of the audio link.
 */
public class AudioRecorderProvider {

    /**
     * A recorder ready to start, or null when the microphone can't be opened.
     */
    public static AudioRecorder obtainRecorder() {
        try {
            int size = AudioRecord.getMinBufferSize(AudioRecorder.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecorder recorder = new AudioRecorder(Math.max(size, 4096) * 2);
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                return recorder;
            }
            recorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
