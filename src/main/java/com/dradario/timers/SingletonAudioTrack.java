/*
 * Keeps one shared mono 16-bit PCM streaming AudioTrack, built lazily by getInstance with
 * double-checked locking on a volatile field; destroy releases it, and the next getInstance call
 * then builds a fresh track.
 */
package com.dradario.timers;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Class is a wrapper around {@link android.media.AudioTrack}.
 */
public class SingletonAudioTrack extends AudioTrack{

    private SingletonAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes,
                                int mode) {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
    }

    private volatile static SingletonAudioTrack instance = null;

    public static SingletonAudioTrack getInstance() {
        // Reading the volatile field once into a local lets the common non-null path skip the
        // lock.
        SingletonAudioTrack localInstance = instance;
        if (localInstance == null) {
            synchronized (SingletonAudioTrack.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // The buffer is SAMPLE_RATE bytes: 44100 bytes of 16-bit mono is 22050
                    // samples, half a second at 44100 Hz.
                    instance = localInstance = new SingletonAudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                            SAMPLE_RATE, AudioTrack.MODE_STREAM);
                    localInstance.getState();
                }
            }
        }
        return localInstance;
    }

    public static final int SAMPLE_RATE = 44100;

    public void destroy() {
		super.flush();
		super.release();
		// A released track cannot play again, so clearing the field makes getInstance create a new
		// one.
		instance = null;
	}

}
