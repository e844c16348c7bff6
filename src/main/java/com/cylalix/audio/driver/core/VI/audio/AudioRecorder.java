package com.cylalix.audio.driver.core.VI.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone input an audio-jack reader answers on: mono 16-bit PCM.
 */
public class AudioRecorder extends AudioRecord {

    public static final int SAMPLE_RATE = 44100;

    public AudioRecorder(int bufferSize) {
        super(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }
}
