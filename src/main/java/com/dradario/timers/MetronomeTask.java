/*
 * Drives a metronome: a background loop writes one click buffer and one silence buffer per beat to
 * the shared SilentAudioTrack. A separate TickRunnable thread times beats by the clock, reports
 * them to a listener and toggles the camera torch. onPreExecute creates the settings, so
 * startTorch, prepareAndPlay and the loop need the task executed first. On each beat
 * updateSettings checks for changes and rebuilds the buffers while playing; stop ends the loop,
 * and release frees the camera, texture and audio.
 */
package com.dradario.timers;

import kotlin.io.ByteStreamsKt;
import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;

import com.dradario.metronome.MetronomeSettings;
import com.dradario.metronome.android.AndroidResolver;
import com.dradario.metronome.android.MetronomeActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.SilentAudioTrack;

@SuppressLint("NewApi")
public final class MetronomeTask extends AsyncTask<Void, Integer, Void> {

	private AndroidResolver resolver;
	private volatile Thread tickThread;
	private volatile boolean flashEnabled;
	private volatile TickRunnable ticker;
	private volatile AtomicInteger beatCounter;
	private byte[] accentBuffer;
	private byte[] normalBuffer;
	private byte[] silenceBuffer;
	private MetronomeSettings settings;
	private volatile boolean stopped;

	public volatile Camera camera;
	private volatile Camera.Parameters torchParams;
	private volatile Camera.Parameters offParams;
	private float maxVolume;

	/**
	 * beatUnit holds settings.getBeats() and is the beat at which the counter wraps; beatsPerBar
	 * holds settings.getSound() and is only compared in updateSettings.
	 */
	private float beatUnit;
	private float bpm;
	private float subdivision;
	private int beatsPerBar;

	public volatile boolean paused;
	public volatile boolean playing;
	private volatile boolean firstTick;
	private volatile SurfaceTexture previewTexture;
	private int tickBufferSize;
	private int bufferLimit;

	private volatile WeakReference<MetronomeActivity> activityRef;

	@Override
	protected Void doInBackground(Void... params) {
		return playLoop();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	public MetronomeTask(MetronomeActivity activity, AndroidResolver resolver) {
		firstTick = true;
		this.activityRef = new WeakReference<MetronomeActivity>(activity);
		this.resolver = resolver;
		this.maxVolume = (float) AudioTrack.getMaxVolume();
		this.beatCounter = new AtomicInteger(1);
	}

	/**
	 * Only affects the flash: this flag is read solely by isCameraReady, so the audio and listener
	 * ticks keep going.
	 */
	public synchronized void pause() {
		this.paused = true;
	}

	/**
	 * Gets the camera from the activity only when flash is on and no camera is held yet. Two
	 * parameter sets are fetched, one set to torch and one to off, so each tick switches by
	 * applying one of them; the camera starts off. A RuntimeException drops the camera, which
	 * keeps isCameraReady false.
	 */
	public synchronized void startTorch() {
		if (this.settings.isFlashOn() && this.camera == null && this.activityRef.get() != null) {
			this.activityRef.get().initializeCamera(this.flashEnabled);
			this.camera = this.activityRef.get().getCamera();
			if (this.camera != null) {
				try {
					this.torchParams = this.camera.getParameters();
					this.offParams = this.camera.getParameters();
					this.torchParams.setFlashMode("torch");
					this.offParams.setFlashMode("off");
					this.camera.setParameters(this.offParams);
					this.camera.startPreview();
				} catch (RuntimeException e) {
					e.printStackTrace();
					this.camera = null;
				}
			}
		}
	}

	private synchronized boolean updateSettings() {
		boolean updated = false;
		if (this.resolver != null) {
			int newBeats = this.settings.getBeats();
			// The tempo is taken from the resolver's sendAction result, unboxed as an Integer,
			// rather than from settings.
			int newBpm = (Integer) this.resolver.sendAction(4);
			int newSubd = this.settings.getNotes();
			int newBeatsPerBar = this.settings.getSound();
			// A change in any of the four values stores them all and calls restartPlayback; on the
			// first call from prepareAndPlay nothing is playing yet, so it only records them.
			if (!(this.beatUnit == ((float) newBeats) && this.bpm == ((float) newBpm) && this.subdivision == ((float) newSubd) && this.beatsPerBar == newBeatsPerBar)) {
				this.beatUnit = (float) newBeats;
				this.bpm = (float) newBpm;
				this.subdivision = (float) newSubd;
				this.beatsPerBar = newBeatsPerBar;
				restartPlayback();
				updated = true;
			}
		}
		return updated;
	}

	/**
	 * Sizes the three per-beat buffers from the samples and the tempo. Example with bpm 110 and
	 * subdivision 4: ticklength is round(120/110*44100*4/4) = 48109 and bufferLimit 48108. With a
	 * 10001-byte tick and an 8000-byte accent, tickBufferSize becomes 10000, silenceLength 38109
	 * and silenceSize 38110, so each beat writes 48110 bytes.
	 */
	private void prepareBuffers() {
		this.accentBuffer = null;
		this.normalBuffer = null;
		this.bufferLimit = 0;
		System.gc();
		byte[] tickSample = loadTickSample();
		byte[] accentSample = loadAccentSample();
		if (accentSample != null && tickSample != null) {
			this.tickBufferSize = Math.max(tickSample.length, accentSample.length);
		}
		this.tickBufferSize -= this.tickBufferSize % 2;
		float ticklength = (float) Math.round((120.0f / this.bpm) * 44100.0f * 4.0f / this.subdivision);
		this.bufferLimit = Math.round(ticklength - (ticklength % 2.0f));
		// At fast tempos the click is cut so it never runs longer than one tick period.
		if (this.tickBufferSize > this.bufferLimit) {
			this.tickBufferSize = this.bufferLimit;
		}
		this.accentBuffer = new byte[this.tickBufferSize];
		this.normalBuffer = new byte[this.tickBufferSize];
		int silenceLength = Math.round(ticklength - ((float) this.tickBufferSize));
		int silenceSize = silenceLength + (silenceLength % 2);
		this.silenceBuffer = new byte[silenceSize];
		if (!(tickSample == null || accentSample == null)) {
			int i;
			int tickLength = tickSample.length;
			int accentLength = accentSample.length;
			boolean accentIsLonger = accentLength > tickLength;
			int index = 0;
			// Both buffers stay zero for the first 128 bytes and past the longer sample's length
			// minus 1024; in between, each copies its own sample and pads with zeros past its end.
			// In the example above the cutoff is 8977, so the tick fills 128 to 8977 and the
			// accent 128 to 7999.
			while (index < this.tickBufferSize) {
				if (index < 128 || ((accentIsLonger && index > accentLength - 1024) || (!accentIsLonger && index > tickLength - 1024))) {
					this.normalBuffer[index] = (byte) 0;
				} else {
					if (index < tickLength) {
						this.normalBuffer[index] = tickSample[index];
					} else {
						this.normalBuffer[index] = (byte) 0;
					}
					if (index < accentLength) {
						this.accentBuffer[index] = accentSample[index];
						index++;
						continue;
					}
				}
				this.accentBuffer[index] = (byte) 0;
				index++;
			}
			i = 0;
			while (i < silenceSize) {
				this.silenceBuffer[i] = (byte) 0;
				i++;
			}
		}
	}

	/**
	 * Pauses the tick thread and stops the track while the buffers are rebuilt, then sets
	 * firstTick so the play loop restarts the ticks at the current beat.
	 */
	private synchronized void restartPlayback() {
		if (this.playing) {
			this.ticker.pause();
			this.playing = false;
			SilentAudioTrack.getInstance().stop();
			prepareBuffers();
			this.firstTick = true;
			this.playing = true;
			SilentAudioTrack.getInstance().play();
		}
	}

	public synchronized void prepareAndPlay() {
		if (!this.playing) {
			// prepareBuffers divides by bpm and subdivision, so the values must be loaded first.
			updateSettings();
			prepareBuffers();
			this.beatCounter.set(1);
			play();
		}
	}

	/**
	 * Tears down in order: preview texture, camera (with the activity told to drop its reference),
	 * audio muted and stopped, then the tick thread. flashEnabled set here is passed to
	 * initializeCamera on the next startTorch.
	 */
	public synchronized void release() {
		this.flashEnabled = true;
		if (this.previewTexture != null) {
			this.previewTexture.release();
			this.previewTexture = null;
		}
		if (this.camera != null) {
			try {
				this.camera.stopPreview();
				this.camera.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (activityRef.get() != null) {
				this.activityRef.get().nullCamera();
			}
			this.camera = null;
		}
		if (this.playing) {
			this.playing = false;
			System.gc();
			SilentAudioTrack.getInstance().setStereoVolume(0.0f, 0.0f);
			SilentAudioTrack.getInstance().stop();
		}
		stopTickThread();
	}

	/**
	 * Replaces any tick thread with a new paused one, which the play loop's firstTick step
	 * unpauses. Audio errors are logged, and playing is still set true.
	 */
	public synchronized void play() {
		startTorch();
		stopTickThread();
		startTickThread();
		this.firstTick = true;
		try {
			SilentAudioTrack.getInstance().setStereoVolume(this.maxVolume, this.maxVolume);
			SilentAudioTrack.getInstance().play();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.playing = true;
		this.beatCounter.set(1);
	}

	/**
	 * Setting stopped ends playLoop's outer loop so doInBackground returns; the preview stops, but
	 * the camera stays held until release.
	 */
	public synchronized void stop() {
		this.stopped = true;
		this.playing = false;
		stopTrack();
		stopTickThread();
		if (this.camera != null) {
			try {
				this.camera.stopPreview();
			} catch (RuntimeException ex) {
			}
		}
	}

	/**
	 * The asset path comes from the tick preference, with a default; a failure yields a one-byte
	 * array, so buffer sizing still gets a length.
	 */
	private byte[] loadTickSample() {
		try {
			return ByteStreamsKt.readBytes(this.activityRef.get().getAssets().open(this.settings.prefs.getString("tick", "sfx/tick0.wav")));
		} catch (Exception e) {
			return new byte[1];
		}
	}

	private byte[] loadAccentSample() {
		try {
			return ByteStreamsKt.readBytes(this.activityRef.get().getAssets().open(this.settings.getTackSound()));
		} catch (IOException e) {
			return new byte[1];
		}
	}

	private static void writeBuffer(byte[] buffer) {
		if (buffer != null) {
			try {
				SilentAudioTrack.getInstance().write(buffer, 0, buffer.length);
			} catch (IllegalStateException ex) {
			}
		}
	}

	private synchronized void stopTrack() {
		try {
			SilentAudioTrack.getInstance().stop();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		this.settings = new MetronomeSettings();
		startTorch();
		super.onPreExecute();
	}

	private synchronized void startTickThread() {
		this.ticker = new TickRunnable(this.resolver);
		this.tickThread = new Thread(this.ticker);
		this.tickThread.start();
	}

	private synchronized void stopTickThread() {
		if (this.ticker != null) {
			this.ticker.shutdown();
			this.ticker = null;
		}
		if (this.tickThread != null && this.tickThread.isAlive()) {
			this.tickThread.interrupt();
			this.tickThread = null;
		}
	}

	private synchronized boolean isCameraReady() {
		// The flash may switch only with a camera, torch parameters, no pause and flash enabled in
		// settings.
		return (this.camera == null || this.torchParams == null || this.paused) ? false : this.settings.isFlashOn();
	}

	/**
	 * The outer loop idles in 200 ms steps while not playing. Each inner pass is one beat: the
	 * accent buffer on beat 1, the normal one otherwise, then the silence buffer. After a start or
	 * rebuild, the tick thread is paused, the loop waits 350 ms and then starts it at the current
	 * beat.
	 */
	private Void playLoop() {
		while (!this.stopped) {
			while (playing) {
				updateSettings();
				int bar;
				if (this.firstTick && this.ticker != null) {
					this.ticker.pause();
					try {
						Thread.sleep(350);
					} catch (InterruptedException ignored) {
					}
					if (this.playing) {
						this.ticker.startAt(this.beatCounter.get());
					}
					this.firstTick = false;
				}
				if (this.beatCounter.get() == 1) {
					writeBuffer(this.accentBuffer);
				} else {
					writeBuffer(this.normalBuffer);
				}
				writeBuffer(this.silenceBuffer);
				// Wraps after beatUnit: with 4, beats go 1, 2, 3, 4, and the step to 5 resets to
				// 1. With beatUnit 1, every beat is an accent.
				bar = this.beatCounter.incrementAndGet();
				if (((float) bar) > this.beatUnit) {
					this.beatCounter.set(1);
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException ignored) {
			}
		}
		return null;
	}

	public interface OnTickListener {
		void onTick(int beat);
	}

	/**
	 * Times beats on its own thread by busy-waiting on the millisecond clock; it stays paused
	 * until startAt sets the interval and the beat.
	 */
	public final class TickRunnable implements Runnable {
		private volatile float tickIntervalMs;
		private volatile long now;
		private volatile long lastTickTime;
		private volatile float elapsedMs;
		/**
		 * Milliseconds by which the last tick ran late, taken off the next wait so the lateness
		 * does not add up.
		 */
		private volatile float carryOverMs;
		private volatile int currentTick;
		private volatile boolean running;
		private volatile boolean paused;
		private volatile float maxTick;
		private volatile OnTickListener tickListener;
		// One thread for the camera calls, so they reach the camera in the order of the ticks.
		private final ExecutorService flashExecutor = Executors.newSingleThreadExecutor();

		public TickRunnable(AndroidResolver resolver) {
			this.currentTick = 1;
			this.running = true;
			this.paused = true;
			this.tickListener = resolver.getTickListener();
		}

		public synchronized void pause() {
			this.paused = true;
		}

		public synchronized void startAt(int tick) {
			this.paused = true;
			this.lastTickTime = 0;
			this.now = 0;
			// With a beatUnit of 1, the listener still sees 1, 2 alternating, while the audio loop
			// accents every beat.
			if (MetronomeTask.this.beatUnit == 1.0f) {
				this.maxTick = 2.0f;
			} else {
				this.maxTick = MetronomeTask.this.beatUnit;
			}
			if (MetronomeTask.this.bpm != 0.0f) {
				// The interval is 60000/bpm*4/subdivision ms: bpm 120 gives 500 ms with
				// subdivision 4 and 250 ms with 8. A bpm of 0 falls back to 2000 ms.
				this.tickIntervalMs = ((60.0f / MetronomeTask.this.bpm) * 1000.0f) * 4.0f / MetronomeTask.this.subdivision;
			} else {
				this.tickIntervalMs = 2000.0f;
			}
			this.currentTick = tick;
			this.paused = false;
		}

		public synchronized void shutdown() {
			this.paused = true;
			this.running = false;
		}

		/**
		 * On beat 1 with the camera ready, a preview texture is made once and a torch-on task is
		 * queued; other beats queue torch-off. The queued tasks check isCameraReady again when
		 * they run.
		 */
		private void fireTick() {
			if (this.tickListener != null) {
				this.tickListener.onTick(this.currentTick);
			}
			if (MetronomeTask.this.isCameraReady()) {
				if (this.currentTick == 1) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && MetronomeTask.this.previewTexture == null) {
						try {
							MetronomeTask.this.previewTexture = new SurfaceTexture(10);
							MetronomeTask.this.camera.setPreviewTexture(MetronomeTask.this.previewTexture);
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}
					// The torch turns on for beat 1 and off on other beats. The camera calls run
					// on the flash thread, so the timing loop does not wait on them.
					flashExecutor.execute(new FlashOnTask());
					return;
				}
				flashExecutor.execute(new FlashOffTask());
			}
		}

		public void run()
		{
			do
			{
				while (running)
				{
					if (!paused) {
						now = System.nanoTime() / 1000000L;
						// A lastTickTime of 0 marks a fresh startAt, so the starting beat fires at
						// once without advancing.
						if (lastTickTime == 0)
						{
							lastTickTime = now;
							fireTick();
						}
						elapsedMs = (now - lastTickTime);
						if (elapsedMs >= tickIntervalMs - carryOverMs)
						{
							if (!paused)
							{
								currentTick += 1;
								if (currentTick > maxTick) {
									currentTick = 1;
								}
								fireTick();
							}
							lastTickTime = now;
							// Example: with interval 500, carry 0 and 503 ms measured, carry
							// becomes 3, so the next tick is due after 497 ms.
							carryOverMs = (elapsedMs - (tickIntervalMs - carryOverMs));
							elapsedMs = 0.0f;
						}
					}
					Thread.yield();
				}
				Thread.yield();
			} while (running);
			flashExecutor.shutdown();
		}
	}

	/**
	 * Runs on the flash thread; it checks readiness again because release may have cleared the
	 * camera since the task was queued.
	 */
	final class FlashOffTask implements Runnable {
		public final void run() {
			if (MetronomeTask.this.isCameraReady()) {
				try {
					MetronomeTask.this.camera.setParameters(MetronomeTask.this.offParams);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
	final class FlashOnTask implements Runnable {
		public final void run() {
			if (MetronomeTask.this.isCameraReady()) {
				try {
					MetronomeTask.this.camera.setParameters(MetronomeTask.this.torchParams);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
