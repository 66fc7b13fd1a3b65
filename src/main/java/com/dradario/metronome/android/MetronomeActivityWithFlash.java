/*
 * Adds camera-flash handling to the metronome activity. It opens a back-facing camera, or failing
 * that the default one, and on devices below Honeycomb adds a 1x1 SurfaceView whose holder becomes
 * the camera's preview display. The volatile camera and surface fields are read and written from
 * the UI-thread runnables and from the pause, resume, restart and destroy paths. pause and
 * destroyMetronome release the camera, and resume reopens it through updateFlash unless settings
 * say to keep it. Flash support is probed once and stored in prefs.
 */
package com.dradario.metronome.android;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

public abstract class MetronomeActivityWithFlash extends MetronomeActivity implements SurfaceHolder.Callback {
	private volatile Camera mCamera;
	private volatile SurfaceView mSurfaceView;
	private volatile SurfaceHolder mSurfaceHolder;

	@SuppressWarnings("deprecation")
	private void updatePreviewHolder(SurfaceHolder previewHolder) {
		try {
			if (this.mCamera != null && previewHolder != null)
				this.mCamera.setPreviewDisplay(previewHolder);
		} catch (IOException e) {
		} catch (RuntimeException e) {
			setFlashAvailable(false);
		}
	}
	
	
	/**
	 * Maps a null or blank installer name to the literal text "null", so callers always get a
	 * non-null string.
	 */
	public String getInstaller(String packageName) {
		String installer = getPackageManager().getInstallerPackageName(packageName);
		if (installer == null || installer.trim().equals(""))
			installer = "null";
		return installer;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		updatePreviewHolder(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		updatePreviewHolder(holder);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean initializeCamera(boolean isInputAlreadyLocked) {
		if (mCamera != null) {
			try {
				mCamera.release();
				mCamera = null;
			} catch (RuntimeException e) {
			}
		}

		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Back-facing cameras are tried in turn until one opens.
		for (int i = 0; mCamera == null && i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					mCamera = Camera.open(i);
				} catch (RuntimeException e) {
					mCamera = null;
				}
			}
		}
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				settings.setFlashEnabled(false);
				return false;
			}
		}
		createSurface();
		return true;
	}

	// Old devices need a preview surface for the flash to work
	@SuppressLint("NewApi")
	private synchronized void createSurface() {
		// Views may only be changed on the UI thread, so the surface work is posted there. Nothing
		// happens unless flash is enabled and the SDK is below Honeycomb.
		runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				if (settings.isFlashEnabled())
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						// Removing the previous view keeps repeated calls, for example from
						// restart, from stacking surfaces in the layout.
						if (mSurfaceView != null) mLayout.removeView(mSurfaceView);
						mSurfaceView = new SurfaceView(MetronomeActivityWithFlash.this);
						mSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
						mLayout.addView(mSurfaceView);
						mSurfaceHolder = mSurfaceView.getHolder();
						// Registering this activity makes surfaceCreated and surfaceChanged pass
						// the new holder to the camera.
						mSurfaceHolder.addCallback(MetronomeActivityWithFlash.this);
					}
			}
		});
	}

	private void hasFlash() {
		// The probe runs only until setFlashAvailable stores the "isflashchecked" flag, so later
		// starts skip it.
		if (!settings.prefs.getBoolean("isflashchecked", false))
			setFlashAvailable(getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
	}

	@Override
	public Camera getCamera() {
		return mCamera;
	}

	private void disposeCamera() {
		if (mCamera != null) {
			// The field is cleared even if stopPreview or release throws, so a later
			// initializeCamera opens a fresh camera.
			try {
				mCamera.stopPreview();
				mCamera.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mCamera = null;
		}
	}

	private void disposeSurface() {
		if (mSurfaceView != null) {
			mSurfaceView.destroyDrawingCache();
			mLayout.removeView(mSurfaceView);
			// The callback is removed before the holder reference is dropped, because it needs the
			// holder.
			mSurfaceHolder.removeCallback(MetronomeActivityWithFlash.this);
			mSurfaceHolder = null;
			mSurfaceView = null;
			System.gc();
		}
	}

	@Override
	public void restart() {
		// On the UI thread, pause releases the camera, resume may reopen it, and then the surface
		// is recreated.
		runOnUiThread(new Runnable() {
			public void run() {
				pause();
				resume();
				createSurface();
			}
		});
	}

	@Override
	public synchronized void resume() {
		super.resume();
		// The empty branch keeps the current camera when camera-keeping is set and either playback
		// runs or idle reload is off. For example, kept, not playing and idle reload on leads to
		// reloadCamera.
		if (settings.isCameraKept() && (isPlaying() || !settings.isIdleReloadEnabled())) {
		} else
			reloadCamera();
	}

	private void reloadCamera() {
		// The task is paused before the camera is swapped, and updateFlash then unpauses it.
		metroTask.pause();
		updateFlash();
	}

	@Override
	protected void onStart() {
		// The flash probe writes its prefs before the superclass start runs.
		hasFlash();
		super.onStart();
	}

	@Override
	public synchronized void destroyMetronome() {
		// The camera is released together with the task. Because metroTask becomes null, a second
		// call does nothing.
		if (metroTask != null) {
			metroTask.stop();
			metroTask = null;
			disposeCamera();
			mIsExecuted = false;
		}
	}

	@Override
	public void pause() {
		super.pause();
		disposeCamera();
	}

	@Override
	public void onDestroy() {
		disposeCamera();
		disposeSurface();
		super.onDestroy();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean updateFlash() {
		// The task's own camera field is cleared, its torch restarted and the task unpaused. The
		// return value only reports whether a camera opened.
		boolean initialized = initializeCamera(mCamera == null);
		if (metroTask != null) {
			metroTask.camera = null;
			metroTask.startTorch();
			metroTask.paused = false;
		}
		return initialized;
	}

	@Override
	public void nullCamera() {
		if (mCamera != null) mCamera = null;
	}

	private void setFlashAvailable(boolean available) {
		// Marking the check done stops hasFlash from probing again on the next start.
		settings.prefs.putBoolean("isflashchecked", true);
		settings.prefs.putBoolean("isflash", available);
	}
}
