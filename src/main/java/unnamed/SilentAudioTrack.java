/*
 * Lazily created, process-wide AudioTrack singleton whose play and stop calls swallow
 * IllegalStateException instead of throwing. flushAndRelease flushes buffered data and then frees
 * the track.
 */
package unnamed;

import android.media.AudioTrack;

public class SilentAudioTrack extends AudioTrack {

    private static volatile SilentAudioTrack instance;

    private SilentAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode)
            throws IllegalArgumentException {
        // Passes fixed settings to AudioTrack whatever arguments are given, so every instance is
        // configured the same way.
        super(3, 44100, 4, 2, 44100, 1);
    }

    public static SilentAudioTrack getInstance() {
        // try to get an instance of the audio track
        SilentAudioTrack instance = SilentAudioTrack.instance;
        if (instance != null) {
            return instance;
        }
        // The volatile field lets the unlocked first read see a fully built track, and the second
        // check under the lock keeps two threads from each creating a track.
        synchronized (SilentAudioTrack.class) {
            instance = SilentAudioTrack.instance;
            if (instance != null) {
                return instance;
            }
            instance = SilentAudioTrack.instance = new SilentAudioTrack(3, 44100, 4, 2, 44100, 1);
            instance.getState();
            return instance;
        }
    }

    @Override
    public void play() {
        try {
            super.play();
        } catch (IllegalStateException ignored) {
            // invalid state is ignored
        }
    }

    @Override
    public void stop() {
        try {
            super.stop();
        } catch (IllegalStateException ignored) {
            // invalid state is ignored
        }
    }

    public final void flushAndRelease() {
        super.flush();
        super.release();
    }
}
