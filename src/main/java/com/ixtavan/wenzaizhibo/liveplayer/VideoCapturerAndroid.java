/*
 * Captures camera preview frames with the legacy Android Camera API on a dedicated handler thread
 * and sends them to a GL preview view and to registered callbacks. Public calls such as
 * startCapture, changeCaptureFormat, switchCamera and stopCapture only post work to that thread,
 * where the *OnCameraThread methods open the camera, configure parameters, bind the view's
 * SurfaceTexture and start the preview. When no hardware codec is flagged, each frame arrives in
 * onPreviewFrame, which checks for blank output, optionally crops it, and hands it to
 * OnFrameCapturedCallback. The camera, the current id, the last capture format and the stopped
 * flag are shared between these steps, and startCapture must come before switching or
 * reformatting.
 */
package com.ixtavan.wenzaizhibo.liveplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VideoCapturerAndroid implements Camera.PreviewCallback {
	private static final String TAG = VideoCapturerAndroid.class.getSimpleName();
	private static final int CAMERA_OBSERVER_PERIOD_MS = 2000;
	/**
	 * Non-null only between a successful open in startCaptureOnCameraThread and the release in
	 * stopCaptureOnCameraThread, and most camera-thread methods test it to decide whether to do
	 * anything.
	 */
	private Camera camera;
	private Camera.CameraInfo info;
	/**
	 * The last format applied to the camera, compared in startPreviewOnCameraThread to skip
	 * reconfiguration, and cleared on stop so the next start always reconfigures.
	 */
	private CameraEnumerationAndroid.CaptureFormat captureFormat;
	private byte[] previewBuffer;
	private final Object cameraIdLock = new Object();
	/**
	 * Index of the camera to open, guarded by cameraIdLock because switchCameraOnCameraThread
	 * advances it while getSupportedFormats and getFlashMode read it from other threads.
	 */
	private int id;
	private final CameraStatistics cameraStatistics = new CameraStatistics();
	private final Object pendingCameraSwitchLock = new Object();
	/**
	 * Set under pendingCameraSwitchLock when a switch is queued and cleared by the queued task, so
	 * that at most one switch is pending at a time.
	 */
	private volatile boolean pendingCameraSwitch;
	private boolean firstFrameReported;
	private boolean dropNextFrame = false;
	/**
	 * Set by stopCapture from the caller's thread before it posts the stop, so the surface-wait
	 * loop in startPreviewOnCameraThread can exit without waiting for the camera thread.
	 */
	private boolean stopped = false;
	/**
	 * Rotation in degrees reported with each captured frame: 270 for a front camera or 90 for a
	 * back camera in portrait, and 0 in landscape.
	 */
	private int currentFrameRotation = 0;
	private boolean flashLightOpen = false;
	private OnPortraitVideoSizeCallback onPortraitVideoSizeCallback;
	private OnLandscapeVideoSizeCallback onLandscapeVideoSizeCallback;
	private OnFrameEncodeCompleteCallback onFrameEncodeCompleteCallback;
	private OnFrameCapturedCallback onFrameCapturedCallback;
	// 0-false,1-true
	private int portraitMode = 0;
	// 0-false,1-true
	private int landscapeMode = 0;
	
	// Render context
	private View cameraPreview;
	
	/**
	 * The values from the last startCapture call, kept so switchCameraOnCameraThread can reopen
	 * the next camera with the same settings.
	 */
	private int requestedWidth;
	private int requestedHeight;
	private int requestedFramerate;
	private int requestedBitrate;
	private int requestedBeautyLevel;
	private Context applicationContext;
    public enum CropMode {
        CROP_MODE_NONE,
        CROP_MODE_PROTRAIT,
        CROP_MODE_LANDSCAPE
    }
	
	public interface OnPortraitVideoSizeCallback {
		void onPortraitVideoSize();
	}

	public interface OnLandscapeVideoSizeCallback {
		void onLandscapeVideoSize();
	}
	
	//android 硬件编码帧回调
	public interface OnFrameEncodeCompleteCallback {
		void onFrameEncodeComplete(ByteBuffer bb, long presentationTimeUs, int size, int format);
	}
	
	//每一帧采集的回调
	public interface OnFrameCapturedCallback {
		void onFrameCaptured(byte[] data, long timestamp, int format, int rotation);
	}
	
	public interface CameraEventsHandler {
		void onCameraError(int errorCode, String message);

		void onCameraOpenFailed();

		void onCameraOpening(int cameraId);

		void onCameraOpenSuccess();

		void onFirstFrameAvailable();

		void onCameraClosed();
	}

	public interface CameraSwitchHandler {
		void onCameraSwitchDone(boolean isFrontCamera);

		void onCameraSwitchError(String message);
	}

	private final CameraEventsHandler eventsHandler;
	/**
	 * Turns camera errors into a log line and a CameraEventsHandler callback, with a dedicated
	 * message when the camera server process has died.
	 */
	private final Camera.ErrorCallback cameraErrorCallback = new Camera.ErrorCallback() {
		@Override
		public void onError(int error, Camera camera) {
			String errorMessage;
			if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
				errorMessage = "Camera server died!";
			} else {
				errorMessage = "Camera error: " + error;
			}
			AVLogger.e(TAG, errorMessage);
			if (eventsHandler != null) {
				eventsHandler.onCameraError(error, errorMessage);
			}
		}
	};

	/**
	 * Counts captured frames per observer period and tracks timestamps of frames that are out and
	 * not yet returned, with every method checked through a ThreadUtils thread checker.
	 */
	private static class CameraStatistics {
		private int frameCount = 0;
		private final ThreadUtils.ThreadChecker threadChecker = new ThreadUtils.ThreadChecker();
		private final Set<Long> timeStampsNs = new HashSet<>();

		CameraStatistics() {
			this.threadChecker.detachThread();
		}

		public void addPendingFrame(long timestamp) {
			this.threadChecker.checkIsOnValidThread();
			++this.frameCount;
			this.timeStampsNs.add(Long.valueOf(timestamp));
		}

		/**
		 * Throws when the timestamp was never added by addPendingFrame, so each pending frame can
		 * be returned only once.
		 */
		public void frameReturned(long timestamp) {
			this.threadChecker.checkIsOnValidThread();
			if(!this.timeStampsNs.contains(Long.valueOf(timestamp))) {
				throw new IllegalStateException("CameraStatistics.frameReturned called with unknown timestamp " + timestamp);
			} else {
				this.timeStampsNs.remove(Long.valueOf(timestamp));
			}
		}

		public int getAndResetFrameCount() {
			this.threadChecker.checkIsOnValidThread();
			int count = this.frameCount;
			this.frameCount = 0;
			return count;
		}

		public int pendingFramesCount() {
			this.threadChecker.checkIsOnValidThread();
			return this.timeStampsNs.size();
		}

		/**
		 * Converts the stored nanosecond timestamps to milliseconds for logging, for example
		 * 2,500,000,000 ns becomes 2500.
		 */
		public String pendingFramesTimeStamps() {
			this.threadChecker.checkIsOnValidThread();
			List<Long> timeStampList = new ArrayList<>();

			for (Long timeStamp : this.timeStampsNs) {
				long ts = timeStamp.longValue();
				timeStampList.add(Long.valueOf(TimeUnit.NANOSECONDS.toMillis(ts)));
			}

			return timeStampList.toString();
		}
	}

	/**
	 * Logs the camera frame rate and reschedules itself every 2000 ms, stopping when a period
	 * counted no frames; the rate rounds the two-second count to frames per second, for example 59
	 * frames gives (59000 + 1000) / 2000 = 30.
	 */
	private final Runnable cameraObserver = new Runnable() {
		public void run() {
			int cameraFps = VideoCapturerAndroid.this.cameraStatistics.getAndResetFrameCount();
			int camerafps2 = (cameraFps * 1000 + 1000) / 2000;
			AVLogger.d(TAG, "Camera fps: " + camerafps2 + ". Pending buffers: " + VideoCapturerAndroid.this.cameraStatistics.pendingFramesTimeStamps());
			if (cameraFps == 0) {
				AVLogger.e(TAG, "Camera freezed.");	
			} else {
				VideoCapturerAndroid.this.cameraThreadHandler.postDelayed(this, 2000L);
			}
		}
	};

	/**
	 * Number of consecutive all-zero preview frames; reset by any frame with a non-zero byte.
	 */
	private int blankCount = 0;
	private boolean videoBlank = false;

	private final Handler cameraThreadHandler;
	private HandlerThread cameraThread;
	/**
	 * Picks the default camera (first front-facing one) and starts the handler thread on which all
	 * camera work is queued.
	 */
	public VideoCapturerAndroid(CameraEventsHandler eventsHandler) {
		AVLogger.d(TAG,"VideoCapturerAndroid");
		this.id = this.getDefaultCameraId();
		this.eventsHandler = eventsHandler;
		this.cameraThread = new HandlerThread(TAG);
		this.cameraThread.start();
		this.cameraThreadHandler = new Handler(this.cameraThread.getLooper());
	}
	
	public void setLocalPreview(View cameraPreview) {
		this.cameraPreview = cameraPreview;
	}
	
	public void setOnFrameEncodeCompleteCallback(OnFrameEncodeCompleteCallback onFrameEncodeCompleteCallback) {
		this.onFrameEncodeCompleteCallback = onFrameEncodeCompleteCallback;
		// The encoder keeps the callback in a static setter, so setting it here affects every
		// capturer instance.
		VideoEncoderCore.setOnFrameEncodeCompleteCallback(this.onFrameEncodeCompleteCallback);
	}
	
	public void setOnFrameCapturedCallback(OnFrameCapturedCallback onFrameCapturedCallback) {
		this.onFrameCapturedCallback = onFrameCapturedCallback;
	}

	public void setOnPortraitVideoSizeCallback(OnPortraitVideoSizeCallback onPortraitVideoSizeCallback) {
		this.onPortraitVideoSizeCallback = onPortraitVideoSizeCallback;
	}

	public void setOnLandscapeVideoSizeCallback(OnLandscapeVideoSizeCallback onLandscapeVideoSizeCallback) {
		this.onLandscapeVideoSizeCallback = onLandscapeVideoSizeCallback;
	}

	/**
	 * Fails at once when the device has fewer than two cameras or a switch is already queued;
	 * otherwise the switch runs on the camera thread and the handler learns whether the new camera
	 * faces the front (facing value 1).
	 */
	public void switchCamera(final CameraSwitchHandler handler) {
		if(Camera.getNumberOfCameras() < 2) {
			if(handler != null) {
				handler.onCameraSwitchError("No camera to switch to.");
			}

		} else {
			synchronized(this.pendingCameraSwitchLock) {
				if(this.pendingCameraSwitch) {
					AVLogger.w(TAG, "Ignoring camera switch request.");
					if(handler != null) {
						handler.onCameraSwitchError("Pending camera switch already in progress.");
					}

					return;
				}

				this.pendingCameraSwitch = true;
			}

			this.cameraThreadHandler.post(new Runnable() {
				public void run() {
					// The camera may have been stopped between posting and running, so the pending
					// flag is cleared and an error reported instead of switching.
					if(VideoCapturerAndroid.this.camera == null) {
						synchronized(VideoCapturerAndroid.this.pendingCameraSwitchLock) {
							VideoCapturerAndroid.this.pendingCameraSwitch = false;
						}
						if(handler != null) {
							handler.onCameraSwitchError("Camera is stopped.");
						}

					} else {
						VideoCapturerAndroid.this.switchCameraOnCameraThread();
						synchronized(VideoCapturerAndroid.this.pendingCameraSwitchLock) {
							VideoCapturerAndroid.this.pendingCameraSwitch = false;
						}

						if(handler != null) {
							handler.onCameraSwitchDone(VideoCapturerAndroid.this.info.facing == 1);
						}

					}
				}
			});
		}
	}

	public void onOutputFormatRequest(final int width, final int height, final int framerate) {
		this.cameraThreadHandler.post(new Runnable() {
			public void run() {
				VideoCapturerAndroid.this.onOutputFormatRequestOnCameraThread(width, height, framerate);
			}
		});
	}

	/**
	 * Runs startPreviewOnCameraThread with the new size and rate, which does nothing if the
	 * resulting capture format equals the current one.
	 */
	public void changeCaptureFormat(final int width, final int height, final int framerate) {
		this.cameraThreadHandler.post(new Runnable() {
			public void run() {
				VideoCapturerAndroid.this.startPreviewOnCameraThread(width, height, framerate);
			}
		});
	}

	private int getCurrentCameraId() {
		synchronized(this.cameraIdLock) {
			return this.id;
		}
	}

	public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats() {
		return CameraEnumerationAndroid.getSupportedFormats(this.getCurrentCameraId());
	}

	public VideoCapturerAndroid() {
		this((CameraEventsHandler)null);
	}

	/**
	 * Compares against the HandlerThread itself, so every camera-thread method fails fast when
	 * called from elsewhere.
	 */
	private void checkIsOnCameraThread() {
		if(Thread.currentThread() != this.cameraThread) {
			throw new IllegalStateException("Wrong thread");
		}
	}

	/**
	 * Checks at the front of the camera thread's queue that the camera is closed and no frames are
	 * pending, then quits and joins the thread; afterwards isReleased returns true and the handler
	 * no longer runs posted work.
	 */
	private void release() {
		AVLogger.d(TAG,"release");
		if(this.isReleased()) {
			return;
		}
		ThreadUtils.invokeAtFrontUninterruptibly(this.cameraThreadHandler, new Runnable() {
			public void run() {
				if(VideoCapturerAndroid.this.camera != null) {
					throw new IllegalStateException("Release called while camera is running");
				} else if(VideoCapturerAndroid.this.cameraStatistics.pendingFramesCount() != 0) {
					throw new IllegalStateException("Release called with pending frames left");
				}
			}
		});
		this.cameraThread.quit();
		ThreadUtils.joinUninterruptibly(this.cameraThread);
		this.cameraThread = null;
	}

	public boolean isReleased() {
		return this.cameraThread == null;
	}

	/**
	 * Throws immediately on a null context, stores the request for later camera switches, and does
	 * the actual opening asynchronously on the camera thread.
	 */
	public void startCapture(final int width, final int height, final int framerate, final int bitrate, final int beautyLevel, final Context applicationContext) {
		AVLogger.d(TAG, "startCapture requested: " + width + "x" + height + "@" + framerate);
		if(applicationContext == null) {
			throw new RuntimeException("applicationContext not set.");
		} else {
			this.requestedWidth = width;
			this.requestedHeight = height;
			this.requestedFramerate = framerate;
			this.requestedBitrate = bitrate;
			this.requestedBeautyLevel = beautyLevel;
			this.cameraThreadHandler.post(new Runnable() {
				public void run() {
					VideoCapturerAndroid.this.startCaptureOnCameraThread(width, height, framerate, bitrate, applicationContext);
				}
			});
		}
	}

	/**
	 * Opens the camera with the current id, records its CameraInfo, fixes the frame rotation from
	 * the screen orientation and camera facing, fires the portrait or landscape size callback when
	 * that mode equals 1, and then configures the preview.
	 */
	private void startCaptureOnCameraThread(int width, int height, int framerate, int bitrate, Context applicationContext) {
		this.checkIsOnCameraThread();
		if(this.camera != null) {
			AVLogger.w(TAG, "Camera has already been started.");
		} else {
			// Resets blank-frame detection and the stopped flag so a restart after stopCapture or
			// a camera switch begins clean.
			blankCount = 0;
			videoBlank = false;
			stopped = false;
			this.applicationContext = applicationContext;

			try {
				// Opening under cameraIdLock keeps the id used for the open, the opening event and
				// getCameraInfo the same even if another thread reads the id meanwhile.
				synchronized(this.cameraIdLock) {
					AVLogger.d(TAG, "Opening camera " + this.id);
					this.firstFrameReported = false;
					if(this.eventsHandler != null) {
						this.eventsHandler.onCameraOpening(this.id);
					}

					this.camera = Camera.open(this.id);
					this.info = new Camera.CameraInfo();
					Camera.getCameraInfo(this.id, this.info);
				}
				AVLogger.d(TAG, "Camera orientation: " + this.info.orientation + " .Device orientation: " + getDeviceOrientation());
				this.camera.setErrorCallback(this.cameraErrorCallback);
				if(applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					if (this.info != null) {
						if(this.info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							this.currentFrameRotation = 270;
						} else {
							this.currentFrameRotation = 90;
						}
					}
					if (this.onPortraitVideoSizeCallback != null) {
						if (portraitMode == 1) {
							this.onPortraitVideoSizeCallback.onPortraitVideoSize();
						}
					}
				} else {
					this.currentFrameRotation = 0;
					if (this.onLandscapeVideoSizeCallback != null && landscapeMode == 1) {
						this.onLandscapeVideoSizeCallback.onLandscapeVideoSize();
					}
				}
				this.startPreviewOnCameraThread(width, height, framerate);
				if(this.eventsHandler != null) {
					this.eventsHandler.onCameraOpenSuccess();
				}
			} catch (RuntimeException e) {
				AVLogger.e(TAG,e);
				AVLogger.e(TAG, "startCapture failed", e);

				try {
					this.stopCaptureOnCameraThread();
				} catch (Exception exception) {
					AVLogger.e(TAG,exception);
				}
				this.camera = null;
				if(this.eventsHandler != null) {
					this.eventsHandler.onCameraOpenFailed();
				}
			}

		}
	}

	/**
	 * Derives a capture format from the closest supported preview size and a frame-rate range, and
	 * only when it differs from the current one applies parameters, sets crop and capture info on
	 * the preview view, waits for its SurfaceTexture and starts the preview.
	 */
	private void startPreviewOnCameraThread(int width, int height, int framerate) {
		this.checkIsOnCameraThread();
		AVLogger.d(TAG,"startPreviewOnCameraThread requested: " + width + "x" + height + "@" + framerate);
		if (this.camera == null) {
			AVLogger.e(TAG, "Calling startPreviewOnCameraThread on stopped camera.");
		} else {
			Camera.Parameters parameters = this.camera.getParameters();
			// The Camera API expresses frame rates scaled by 1000, so a request of 15 fps is
			// passed as 15000.
			int[] range = CameraEnumerationAndroid.getFramerateRange(parameters, framerate * 1000);
			Camera.Size previewSize = CameraEnumerationAndroid.getClosestSupportedSize(parameters.getSupportedPreviewSizes(), width, height);
			CameraEnumerationAndroid.CaptureFormat newCaptureFormat = new CameraEnumerationAndroid.CaptureFormat(previewSize.width, previewSize.height, range[0], range[1]);

			if (!newCaptureFormat.equals(this.captureFormat)) {
				if (Build.VERSION.SDK_INT >= 15) {
					AVLogger.d(TAG, "isVideoStabilizationSupported: " + parameters.isVideoStabilizationSupported());
					if (parameters.isVideoStabilizationSupported()) {
						parameters.setVideoStabilization(true);
					}
				}
				// A zero or negative maximum means no usable range was found, in which case the
				// device's default fps range is left in place.
				if(newCaptureFormat.maxFramerate > 0) {
					parameters.setPreviewFpsRange(newCaptureFormat.minFramerate, newCaptureFormat.maxFramerate);
				}
				List<Camera.Size> supportPreviewSizes = parameters.getSupportedPreviewSizes();
				for (Camera.Size s : supportPreviewSizes) {
					AVLogger.v(TAG, "Camera supported preview size : " + s.width + "x" + s.height);
					AVLogger.d("wanglong1", "Camera supported preview size : " + s.width + "x" + s.height);
				}

				parameters.setPreviewSize(newCaptureFormat.width, newCaptureFormat.height);
				parameters.setPreviewFormat(ImageFormat.YV12);

				// A null flash mode means the camera has no flash, so the torch setting is applied
				// only when one exists.
				if (parameters.getFlashMode() != null) {
					if (flashLightOpen) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					} else {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}
				}

				int frameRotation = getFrameRotation();
				AVLogger.d(TAG, "frameRotation = " + frameRotation );
				CameraEnumerationAndroid.getClosestSupportedSize(parameters.getSupportedPictureSizes(), width, height);
				List<Camera.Size>  supportPictureSizes = parameters.getSupportedPictureSizes();
				for (Camera.Size s : supportPictureSizes) {
					AVLogger.v(TAG, "Camera supported picture size : " + s.width + "x" + s.height);
				}
				// A non-null previous format means a preview is already running and must be
				// stopped before its parameters change.
				if (this.captureFormat != null) {
					this.camera.stopPreview();
					this.dropNextFrame = true;
					this.camera.setPreviewCallbackWithBuffer((Camera.PreviewCallback)null);
				}
				AVLogger.d(TAG, "Start capturing: " + newCaptureFormat);
				this.captureFormat = newCaptureFormat;
				if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				this.camera.setParameters(parameters);
				if (this.cameraPreview instanceof CameraGLSurfaceView) {
					// For a rotation of 90 or 270 the crop size swaps width and height, for
					// example a 640x480 preview becomes 480x640; crop mode 1 is used with
					// portraitMode on, 2 with landscapeMode on at 0 or 180, otherwise 0.
					int cropFrameWidth = newCaptureFormat.width;
					int cropFrameHeight = newCaptureFormat.height;
					((CameraGLSurfaceView)this.cameraPreview).setCropMode(0);
					if(frameRotation == 90 || frameRotation == 270) {
						cropFrameWidth = newCaptureFormat.height;
						cropFrameHeight = newCaptureFormat.width;
						if (portraitMode == 1) {
							((CameraGLSurfaceView)this.cameraPreview).setCropMode(1);
						}
					}
					if (frameRotation == 0 || frameRotation == 180) {
						if (landscapeMode == 1) {
							((CameraGLSurfaceView)this.cameraPreview).setCropMode(2);
						}
					}
					((CameraGLSurfaceView)this.cameraPreview).setCaptureInfo(cropFrameWidth, cropFrameHeight, requestedBitrate, frameRotation, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, requestedBeautyLevel);
					// Wait until the preview surface is ready or capture is stopped
					while (((CameraGLSurfaceView)this.cameraPreview).getSurfaceTexture() == null && !stopped) {
						try{
							Thread.sleep(200);
						}catch (InterruptedException e){
							e.printStackTrace();
						}
					}
					if (stopped) {
						return;
					}
					// With the hardware codec flag no preview callback is installed, so frames
					// reach only the SurfaceTexture and onPreviewFrame is not called; otherwise
					// this object receives every preview frame.
					if (LivePlayer.sSupportHardwareCodec) {
						try {
							AVLogger.d("CameraGLSurfaceView", "cameraPreview.getSurfaceTexture()="+((CameraGLSurfaceView) this.cameraPreview).getSurfaceTexture());
							this.camera.setPreviewTexture(((CameraGLSurfaceView)this.cameraPreview).getSurfaceTexture());
						}catch (IOException e) {
							AVLogger.e(TAG,"camera setPreviewTexture throw "+e);
							throw new RuntimeException(e);
						}
					} else {
						try {
							this.camera.setPreviewTexture(((CameraGLSurfaceView)this.cameraPreview).getSurfaceTexture());
						}catch (IOException e) {
							AVLogger.e(TAG,"camera setPreviewTexture throw "+e);
							throw new RuntimeException(e);
						}
						this.camera.setPreviewCallback(this);
					}
					this.camera.startPreview();
					((CameraGLSurfaceView)this.cameraPreview).changeRecordingState(true);
				} else {
					// Any preview view that is not a CameraGLSurfaceView is cast to
					// CameraGLTextureView; the steps mirror the branch above.
					int cropFrameWidth = newCaptureFormat.width;
					int cropFrameHeight = newCaptureFormat.height;
					((CameraGLTextureView)this.cameraPreview).setCropMode(0);
					if(frameRotation == 90 || frameRotation == 270) {
						cropFrameWidth = newCaptureFormat.height;
						cropFrameHeight = newCaptureFormat.width;
						if (portraitMode == 1) {
							((CameraGLTextureView)this.cameraPreview).setCropMode(1);
						}
					}
					if (frameRotation == 0 || frameRotation == 180) {
						if (landscapeMode == 1) {
							((CameraGLTextureView)this.cameraPreview).setCropMode(2);
						}
					}
					((CameraGLTextureView)this.cameraPreview).setCaptureInfo(cropFrameWidth, cropFrameHeight, requestedBitrate, frameRotation, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, requestedBeautyLevel);
					// Wait until the preview surface is ready or capture is stopped
					while (((CameraGLTextureView)this.cameraPreview).getSurfaceTexture() == null && !stopped) {
						try{
							Thread.sleep(200);
						}catch (InterruptedException e){
							e.printStackTrace();
						}
					}
					if (stopped) {
						return;
					}
					if (LivePlayer.sSupportHardwareCodec) {
						try {
							AVLogger.d("CameraGLSurfaceView", "cameraPreview.getSurfaceTexture()="+((CameraGLTextureView) this.cameraPreview).getSurfaceTexture());
							this.camera.setPreviewTexture(((CameraGLTextureView)this.cameraPreview).getSurfaceTexture());
						}catch (IOException e) {
							AVLogger.e(TAG,"camera setPreviewTexture throw "+e);
							throw new RuntimeException(e);
						}
					} else {
						try {
							this.camera.setPreviewTexture(((CameraGLTextureView)this.cameraPreview).getSurfaceTexture());
						}catch (IOException e) {
							AVLogger.e(TAG,"camera setPreviewTexture throw "+e);
							throw new RuntimeException(e);
						}
						this.camera.setPreviewCallback(this);
					}
					this.camera.startPreview();
					((CameraGLTextureView)this.cameraPreview).changeRecordingState(true);
				}
			}
		}
	}

	/**
	 * Marks capture stopped at once, then blocks the caller until the camera thread has run the
	 * stop; exceptions there are only logged and the latch is released in finally so the wait
	 * always ends.
	 */
	public void stopCapture() throws InterruptedException {
		AVLogger.d(TAG,"stopCapture");
		stopped =true;
		final CountDownLatch barrier = new CountDownLatch(1);
		this.cameraThreadHandler.post(new Runnable() {
			public void run() {
				try {
					VideoCapturerAndroid.this.stopCaptureOnCameraThread();
				} catch (Exception e) {
					AVLogger.e(TAG,e);
				} finally {
					barrier.countDown();
				}

			}
		});
		barrier.await();
		AVLogger.d(TAG,"stopCapture done");
	}

	/**
	 * Stops and releases the camera, clears captureFormat so the next start reconfigures, tells
	 * the preview view that recording ended and reports onCameraClosed; calling it with no open
	 * camera only logs.
	 */
	private void stopCaptureOnCameraThread() {
		this.checkIsOnCameraThread();
		stopped = true;
		AVLogger.d(TAG,"stopCaptureOnCameraThread");
		if(this.camera == null) {
			AVLogger.e(TAG, "Calling stopCapture() for already stopped camera.");
		} else {
			this.cameraThreadHandler.removeCallbacks(this.cameraObserver);
			this.cameraStatistics.getAndResetFrameCount();
			AVLogger.d(TAG,"Stop preview.");
			this.camera.stopPreview();
			// Clearing the preview callback before release keeps frames from reaching
			// onPreviewFrame for a camera that is being closed.
			this.camera.setPreviewCallback((Camera.PreviewCallback)null);
			this.captureFormat = null;
			AVLogger.d(TAG,"Release camera.");
			this.camera.release();
			this.camera = null;
			if (this.cameraPreview instanceof CameraGLSurfaceView) {
				((CameraGLSurfaceView)this.cameraPreview).changeRecordingState(false);
			} else {
				((CameraGLTextureView)this.cameraPreview).changeRecordingState(false);
			}
			if(this.eventsHandler != null) {
				this.eventsHandler.onCameraClosed();
			}
		}
	}

	/**
	 * Closes the current camera, advances the id cyclically, for example from 1 to 0 on a
	 * two-camera device, and reopens with the settings stored by startCapture.
	 */
	private void switchCameraOnCameraThread() {
		this.checkIsOnCameraThread();
		AVLogger.d(TAG,"switchCameraOnCameraThread");
		try {
			this.stopCaptureOnCameraThread();
		} catch (Exception e) {
			AVLogger.e(TAG,e);
		}
		synchronized(this.cameraIdLock) {
			this.id = (this.id + 1) % Camera.getNumberOfCameras();
		}
		this.dropNextFrame = true;
		this.startCaptureOnCameraThread(this.requestedWidth, this.requestedHeight, this.requestedFramerate, this.requestedBitrate, this.applicationContext);
		AVLogger.d(TAG,"switchCameraOnCameraThread done");
	}

	private void onOutputFormatRequestOnCameraThread(int width, int height, int framerate) {
		this.checkIsOnCameraThread();
		if(this.camera == null) {
			AVLogger.e(TAG, "Calling onOutputFormatRequest() on stopped camera.");
		} else {
			AVLogger.d(TAG,"onOutputFormatRequestOnCameraThread: " + width + "x" + height + "@" + framerate);
		}
	}

	/**
	 * Maps the display's rotation constant to degrees, with unknown values treated as 0.
	 */
	private int getDeviceOrientation() {
		WindowManager wm = (WindowManager) this.applicationContext.getSystemService(Context.WINDOW_SERVICE);
		android.view.Display display = wm.getDefaultDisplay();
		switch (display.getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		case Surface.ROTATION_0:
		default:
			return 0;
		}
	}

	/**
	 * Combines sensor orientation with display rotation: front cameras add them, for example 270 +
	 * 90 = 360 % 360 = 0, and back cameras subtract, for example (90 - 90 + 360) % 360 = 0.
	 */
	private int getFrameRotation() {
		int deviceOrientation = this.getDeviceOrientation();
		int result = 0;
		if(this.info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (this.info.orientation + deviceOrientation) % 360;
			// On these two models the front-camera result is mirrored, so 90 becomes 270 and 0
			// stays 0.
			if (Build.MODEL.equals("Nexus 6P") || Build.MODEL.equals("Nexus 5x")){
				result = (360-result) % 360;
			}
		} else {
			result = (this.info.orientation - deviceOrientation + 360) % 360;
		}
		return result;
	}

	/**
	 * Returns the first front-facing camera index, else the first index seen (0), or -1 when the
	 * device reports no cameras; an index whose info lookup throws is logged and skipped.
	 */
	private int getDefaultCameraId() {
		int numberOfCameras = Camera.getNumberOfCameras();
		AVLogger.d(TAG,"");
		int index = -1;
		for (int i = 0; i < numberOfCameras; ++i) {
			if (index < 0) {
				index = i;
			}
			try {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return i;
				}
			} catch (Exception exception) {
				AVLogger.e(TAG, "getCameraInfo() failed on index " + i, exception);
			}
		}
		return index;
	}

	/**
	 * True only when every byte is zero, which an empty array also satisfies.
	 */
	private static boolean isBlankData(byte[] data) {
		for (byte b : data) {
			if (b != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies a centred newwidth x newheight window of a planar YUV 4:2:0 frame into output, Y
	 * plane first and then the two quarter-size chroma planes in the order they appear in the
	 * input. The offsets top (horizontal) and left (vertical) are rounded down to even values so
	 * they stay aligned with the half-resolution chroma. Example: 640x480 cropped to 360x480 gives
	 * top = 140 and left = 0, so each Y row copies 360 bytes from column 140, and each chroma row
	 * copies 180 bytes from column 70.
	 */
	int crop_yuv(byte[] input, byte[] output, int width, int height, int newwidth, int newheight) {
		int top = (width - newwidth) / 2;
		if (top % 2 != 0) {
			--top;
		}
		int left = (height - newheight) / 2;
		if (left % 2 != 0) {
			--left;
		}
		int ypos = 0;
		int uvpos = width * height;
		int position = 0;
		int newY = newwidth * newheight;
		int x = 0;
		int y = 0;
		while (y < newheight) {
			position = (y + left) * width + x + top;
			System.arraycopy(input, position, output, ypos, newwidth);
			ypos += newwidth;
			++y;
		}

		// Each chroma plane is width*height/4 bytes with rows width/2 long, so the second plane
		// starts a quarter of the Y size after the first.
		int ustartpos = uvpos + left * width / 4;
		int newUstartpos = newY;
		int vstartpos = ustartpos + uvpos / 4;
		int newVstartpos = newY + newY / 4;
		y = 0;
		while (y < newheight / 2) {
			for (x = 0; x < newwidth / 2; ++x) {
				output[newUstartpos + y * (newwidth / 2) + x] = input[ustartpos + y * (width / 2) + top / 2 + x];
				output[newVstartpos + y * (newwidth / 2) + x] = input[vstartpos + y * (width / 2) + top / 2 + x];
			}
			++y;
		}
		return 0;
	}

	/**
	 * Builds a new buffer of width*height*3/2 bytes holding the frame turned 90 degrees: the Y
	 * plane is read column by column from the bottom row up, and the chroma area is handled as
	 * interleaved byte pairs written from the end of the buffer backwards. Example: a 4x2 frame
	 * gives 8 Y bytes and a 12-byte result.
	 */
	byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight) {
		int wh = imageWidth * imageHeight;
		int size = wh * 3 / 2;
		byte[] yuv = new byte[size];
		// Rotate the Y plane
		int k = 0;
		for (int i = 0; i < imageWidth; i++) {
			for (int j = imageHeight - 1; j >= 0; j--) {
				yuv[k] = data[j * imageWidth + i];
				k++;
			}
		}
		// Rotate the chroma pairs, filling the output from the end
		k = size - 1;
		for (int i = imageWidth - 1; i > 0; i -= 2) {
			for (int j = 0; j < imageHeight / 2; j++) {
				int nPos = j * imageWidth + wh;
				yuv[k] = data[nPos + i];
				k--;
				yuv[k] = data[nPos + (i - 1)];
				k--;
			}
		}
		return yuv;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera callbackCamera) {
		this.checkIsOnCameraThread();
		if (this.camera == null) {
			return;
		}
		if (this.camera != callbackCamera) {
			AVLogger.e(TAG, "Unexpected camera in callback!");
		} else {
			// More than 50 consecutive all-zero frames mark the video blank; each further blank
			// frame then reports onCameraOpenFailed and is dropped, until a frame with data resets
			// the count.
			if (isBlankData(data)) {
				blankCount++;
				if (blankCount > 50) {
					videoBlank = true;
				}
			} else {
				blankCount = 0;
				videoBlank = false;
			}
			if (videoBlank) {
				AVLogger.w(TAG,"blank video detected");
				if (this.eventsHandler != null) {
					this.eventsHandler.onCameraOpenFailed();
				}
				return;
			}
			long captureTimeNs = 0;
			if (this.eventsHandler != null && !this.firstFrameReported) {
				this.eventsHandler.onFirstFrameAvailable();
				this.firstFrameReported = true;
			}
			// The timestamp is milliseconds since boot from elapsedRealtime.
			captureTimeNs = SystemClock.elapsedRealtime();

			// In portrait mode with a sideways rotation the frame is cropped to a width of three
			// quarters of its height, for example 640x480 becomes 360x480 in a 360*480*3/2 =
			// 259200-byte buffer.
			if (portraitMode == 1) {
				if (this.currentFrameRotation == 90 || this.currentFrameRotation == 270) {
					int width = camera.getParameters().getPreviewSize().width;
					int height = camera.getParameters().getPreviewSize().height;
					
					int cropWidth = (height*3/4);
					byte[] cropImage = new byte[cropWidth * height * 3/2];
					crop_yuv(data, cropImage, width, height, cropWidth, height);
					if (this.onFrameCapturedCallback != null) {
						this.onFrameCapturedCallback.onFrameCaptured(cropImage, captureTimeNs, ImageFormat.YV12, this.currentFrameRotation);
					}
					this.camera.addCallbackBuffer(cropImage);
					return;
				}
			}
			// In landscape mode at rotation 0 or 180 the uncropped frame is passed on with
			// rotation reported as 0.
			if (landscapeMode == 1) {
				if (this.currentFrameRotation == 0 || this.currentFrameRotation == 180) {
					int width = camera.getParameters().getPreviewSize().width;
					int height = camera.getParameters().getPreviewSize().height;
					if (this.onFrameCapturedCallback != null) {
						this.onFrameCapturedCallback.onFrameCaptured(data, captureTimeNs, ImageFormat.YV12, 0);
					}
					this.camera.addCallbackBuffer(data);
					return;
				}
			}
			// Otherwise the frame is passed unchanged with the rotation chosen when the camera
			// opened.
			if (this.onFrameCapturedCallback != null) {
				this.onFrameCapturedCallback.onFrameCaptured(data, captureTimeNs, ImageFormat.YV12, this.currentFrameRotation);
			}
			this.camera.addCallbackBuffer(data);
		}
	}
	
	public void setPortraitMode(int portraitMode) {
		this.portraitMode = portraitMode;
	}
	
	public void setLandscapeMode(int landscapeMode) {
		this.landscapeMode = landscapeMode;
	}
	
	public void setFlashLight(boolean flashLightOpen) {
		this.flashLightOpen = flashLightOpen;
	}
	
	/**
	 * When no camera is open, the current camera is opened briefly only to read its flash mode and
	 * released again.
	 */
	public String getFlashMode() {
		Camera current = camera;
		if (current != null) {
			return current.getParameters().getFlashMode();
		}
		Camera tempCamera = Camera.open(this.getCurrentCameraId());
		String flashMode = tempCamera.getParameters().getFlashMode();
		tempCamera.release();
		return flashMode;
	}
	
}
