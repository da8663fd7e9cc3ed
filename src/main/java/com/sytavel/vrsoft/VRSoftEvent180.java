/*
 * Turns touch gestures into pan, tilt, roll and zoom for the fisheye and dewarper draw modes, and
 * passes the result to native code. Gestures write the targets mAngleX, mAngleY, mAngleZ and
 * mZoom. Each setPTZs call moves the displayed mCur* values one step toward those targets and
 * sends them to VRSoftJNI. needContinue reports whether they still differ. When a finger lifts, a
 * delayed handler message runs autoAdjust, which may clamp targets, switch mode or start
 * TraceRebound animations that override stepping for X and Y.
 */
package com.sytavel.vrsoft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class VRSoftEvent180 extends VRSoftEvent {
	private float mPreviousX;
	private float mPreviousY;

	private Dewarper180VRGestureListener mGestureListener = null;
	private GestureDetectorCompat mDetector = null;

	// 0: fisheye mode, 3: dewarper mode
	private int mDrawMode = 0;

	private final double ZOOM_MIN = 0.25;
	private final double ZOOM_MAX = 20f;
	private final double ZOOM_ONE = 1f;
	private final double ZOOM_ONE_Z = 90f;
	private final double ZOOM_MIN_Z = 100f;
	private final double ZOOM_MAX_Z = 20f;
	private final double ZOOM_MIN_FOR_DEWARPER = 10f;

	/**
	 * mZoom is the target zoom set by gestures, and mCurZoom is the value actually sent, moved
	 * toward mZoom by nextZoom.
	 */
	private double mZoom = ZOOM_ONE;
	private double mCurZoom = ZOOM_ONE;

	private final double MIN_ANGLE_X = -60f;
	private final double MAX_ANGLE_X = 60f;

	private final double MIN_ANGLE_Y = -70f;
	private final double MAX_ANGLE_Y = 70f;

	private final double MIN_ANGLE_Z = -6f;
	private final double MAX_ANGLE_Z = 6f;

	private final double MIN_ANGLE_Y_DEWARPER_ZOOM_MIN = -40f;
	private final double MAX_ANGLE_Y_DEWARPER_ZOOM_MIN = 40f;

	private final double MIN_ANGLE_Y_DEWARPER_ZOOM_MAX = -60f;
	private final double MAX_ANGLE_Y_DEWARPER_ZOOM_MAX = 60f;

	private final double MIN_ANGLE_X_DEWARPER_ZOOM_MIN = -40f;
	private final double MAX_ANGLE_X_DEWARPER_ZOOM_MIN = 40f;

	private final double MIN_ANGLE_X_DEWARPER_ZOOM_MAX = -60f;
	private final double MAX_ANGLE_X_DEWARPER_ZOOM_MAX = 60f;

	private double mAngleX = 0f;
	private double mCurAngleX;
	private double mAngleY = 0f;
	private double mCurAngleY;
	private double mAngleZ = 0f;
	private double mCurAngleZ;

	private boolean mAutoAdjust = false;

	/**
	 * About 0.444 degrees per pixel. A 45 px drag gives 20 degrees before the zoom scaling in
	 * setAngleDX and setAngleDY.
	 */
	private final double TOUCH_SCALE_FACTOR = 10f / 22.5f;

	public VRSoftEvent180(Context context, VRSoftGLView view, int vrHande) {
		super(context, view, vrHande);

		mGestureListener = new Dewarper180VRGestureListener();
		mDetector = new GestureDetectorCompat(context, mGestureListener);
	}

	class Dewarper180VRGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		private double zoomBaseValue;
		private double startX = 0f;
		private double startY = 0f;

		private boolean zooming = false;

		/**
		 * -1 means no two-finger baseline yet. The first two-finger scroll after onDown records
		 * one.
		 */
		private double initialTwoFingerDistance = -1;
		private double lastTwoFingerDistance = -1;

		@Override
		public boolean onDown(MotionEvent e) {
			// Resets per-gesture state, so that zooming from an earlier pinch no longer blocks
			// single-finger rotation in the new gesture.
			startX = e.getX();
			startY = e.getY();
			zooming = false;
			zoomBaseValue = VRSoftEvent180.this.getZoom();
			initialTwoFingerDistance = -1;
			lastTwoFingerDistance = -1;
			mPreviousX = e.getX();
			mPreviousY = e.getY();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Reduces the fling velocity to degrees. For example, velocityX 2000 px/s becomes 20,
			// then about -8.9 degrees on the Y angle. The Smooth setters make the glide step at a
			// third of the speed.
			velocityX /= 100;
			velocityY /= 20;
			setAngleDYSmooth(-velocityX * TOUCH_SCALE_FACTOR);
			setAngleDXSmooth(-velocityY * TOUCH_SCALE_FACTOR);
			drawView();
			return true;
		}

		@Override
		@SuppressLint("NewApi")
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (null == e2) {
				return false;
			}
			int pointerCount = e2.getPointerCount();

			switch (pointerCount) {
			case 1:
				// After a pinch has started, lifting one finger does not rotate the view until the
				// next onDown.
				if (!zooming) {
					float dy = e2.getY() - mPreviousY;
					float dx = e2.getX() - mPreviousX;
					// Rotation follows the dominant axis only. Horizontal motion changes the Y
					// angle, and vertical motion changes the X angle.
					if (Math.abs(dx) > Math.abs(dy)) {
						setAngleDY(-dx * TOUCH_SCALE_FACTOR);
					} else {
						setAngleDX(-dy * TOUCH_SCALE_FACTOR);
					}
					drawView();
				}

				break;
			case 2:
				MotionEvent.PointerCoords pointerCoords1 = new MotionEvent.PointerCoords();
				MotionEvent.PointerCoords pointerCoords2 = new MotionEvent.PointerCoords();
				e2.getPointerCoords(0, pointerCoords1);
				e2.getPointerCoords(1, pointerCoords2);

				double deltaX = pointerCoords2.x - pointerCoords1.x;
				double deltaY = pointerCoords2.y - pointerCoords1.y;
				double currentDistance = Math.sqrt(deltaX * deltaX + deltaY
						* deltaY);

				if (initialTwoFingerDistance < 0) {
					initialTwoFingerDistance = currentDistance;
					lastTwoFingerDistance = currentDistance;
					zooming = true;
				}
				
				// This is the change since the previous scroll event, while scaleFactor is
				// measured from the gesture's first two-finger distance.
				double dValueDistance = currentDistance - lastTwoFingerDistance;

				if (dValueDistance != 0) {
					double scaleFactor = currentDistance
							/ initialTwoFingerDistance - 1.0;
					// Halves the pinch effect. Fingers going from 200 to 300 px give a ratio of
					// 1.5 and a factor of 1.25, so a base zoom of 10 becomes 12.5.
					scaleFactor = (1 + 0.5 * scaleFactor);

					if (3 == getDrawMode()) {
						setZoom(zoomBaseValue * scaleFactor);
						drawView();
						
						// Leaves dewarper mode only when the zoom was already at the dewarper
						// floor of 10 and the fingers closed by more than 30 px in one event.
						if(scaleFactor < 1 && zoomBaseValue <= ZOOM_MIN_FOR_DEWARPER && dValueDistance < -30) {
							switchToDrawMode(0);
						}

					} else {
						// Spreading the fingers by more than 20 px in one event switches fisheye
						// mode to dewarper mode.
						if (scaleFactor > 1 && dValueDistance > 20) {
							switchToDrawMode(3);
						}
					}
				}
				lastTwoFingerDistance = currentDistance;

				break;
			default:
				break;
			}

			return true;
		}

	}
	
	/**
	 * Blocks touches for one second while the view changes mode, so that the rest of the gesture
	 * does not act on the new mode. This class's own mDrawMode is not written here.
	 */
	private void switchToDrawMode(int drawMode) {
		mGLSurfaceView.setTouchable(false);
		mGLSurfaceView.setDrawMode(drawMode);
		drawView();
		mHandler.sendEmptyMessageDelayed(MESSAGE_TOUCHABLE, 1000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		float x = event.getX();

		// A new touch stops any running rebound and any pending autoAdjust, so that the finger
		// takes control at once.
		synchronized (this) {
			mTraceX = null;
			mTraceY = null;
		}
		if (mHandler != null)
			mHandler.removeMessages(MESSAGE_ADJUST);
		mDetector.onTouchEvent(event);

		// Updated after the detector runs, so onScroll measures its dx and dy from the previous
		// event rather than from the current one.
		mPreviousY = y;
		mPreviousX = x;

		// After the final lift, autoAdjust runs in 120 ms and touches stay blocked for 150 ms.
		if ((event.getAction() == MotionEvent.ACTION_UP)
				&& (null != mHandler)) {
			mHandler.sendEmptyMessageDelayed(MESSAGE_ADJUST, 120);
			mGLSurfaceView.setTouchable(false);
			mHandler.sendEmptyMessageDelayed(MESSAGE_TOUCHABLE, 150);
		}

		return true;
	}

	public boolean setDrawMode(int mode) {
		mDrawMode = mode;
		return true;
	}

	public int getDrawMode() {
		return mDrawMode;
	}

	/**
	 * Clamps to [ZOOM_MIN, ZOOM_MAX], with the floor raised to 10 in mode 3. For example, 5
	 * becomes 10 in mode 3 and 0.25 stays 0.25 elsewhere.
	 */
	public void setZoom(double scale) {
		double min = ZOOM_MIN;
		if (mDrawMode == 3) {
			min = ZOOM_MIN_FOR_DEWARPER;
		}
		if (scale <= min) {
			mZoom = min;
		} else if (scale >= ZOOM_MAX) {
			mZoom = ZOOM_MAX;
		} else {
			mZoom = scale;
		}
	}

	public double getZoom() {
		return mZoom;
	}

	public void setAngleDX(double dx) {
		// Scales drags down at high zoom. Below zoom 2 the rate is 1, and at zoom 10 it is 5, so a
		// 10 degree drag moves 2 degrees. The result is clamped to ±60.
		double zoomRate = Math.max(mCurZoom, ZOOM_ONE * 2) / (ZOOM_ONE * 2);
		mAngleX = Math.max(mAngleX + dx / zoomRate, MIN_ANGLE_X);
		mAngleX = Math.min(mAngleX, MAX_ANGLE_X);
		mAutoAdjust = false;
	}

	public void setAngleDY(double dy) {
		double zoomRate = Math.max(mCurZoom, ZOOM_ONE * 2) / (ZOOM_ONE * 2);
		double angley = mAngleY + dy / zoomRate;
		// In mode 2 the Y angle has no limit, while every other mode clamps it to ±70.
		if (2 == mDrawMode) {
			mAngleY = angley;
		} else {
			mAngleY = Math.max(angley, MIN_ANGLE_Y);
			mAngleY = Math.min(mAngleY, MAX_ANGLE_Y);
		}
		mAutoAdjust = false;
	}

	public void setAngleDZ(float dz) {
		mAngleZ = Math.max(mAngleZ + dz, MIN_ANGLE_Z);
		mAngleZ = Math.min(mAngleZ, MAX_ANGLE_Z);
		mAutoAdjust = false;
	}

	/**
	 * Marks the change as auto-adjusting, so getAngleStep moves toward it three times more slowly
	 * than for a direct drag.
	 */
	public void setAngleDXSmooth(double dx) {
		setAngleDX(dx);
		mAutoAdjust = true;
	}

	public void setAngleDYSmooth(double dy) {
		setAngleDY(dy);
		mAutoAdjust = true;
	}

	private double getZoomStep(double cur, double tar) {
		// Steps 0.38 per call when zooming toward a target of 1 or more, and 0.0375 otherwise.
		return (tar >= ZOOM_ONE) ? 0.38 : 0.0375;
	}

	private double getAngleStep(double cur, double tar) {
		double angle = Math.abs(cur - tar);
		// The step grows with the remaining gap. A gap above 50 gives 10, and a gap of 25 gives 5.
		// Auto-adjust then makes 5 into about 1.67, and a drag doubles it to 10. The result is
		// clamped to [0.1, 10].
		angle = (angle > 50) ? 10 : 10 - (50 - angle) * 10 / 50;
		if (mAutoAdjust) {
			angle /= 3;
		} else {
			angle *= 2;
		}
		angle = Math.min(10, angle);
		angle = Math.max(0.1f, angle);
		return angle;
	}

	/**
	 * Moves one step toward the target and snaps to it on overshoot, so the exact equality test in
	 * needContinue eventually ends. The nextAngle methods work the same way.
	 */
	private double nextZoom() {
		if (mCurZoom > mZoom) {
			mCurZoom -= getZoomStep(mCurZoom, mZoom);
			if (mCurZoom < mZoom) {
				mCurZoom = mZoom;
			}
		} else if (mCurZoom < mZoom) {
			mCurZoom += getZoomStep(mCurZoom, mZoom);
			if (mCurZoom > mZoom) {
				mCurZoom = mZoom;
			}
		}

		return mCurZoom;
	}

	private double nextAngleX() {
		if (mCurAngleX > mAngleX) {
			mCurAngleX -= getAngleStep(mCurAngleX, mAngleX);
			if (mCurAngleX < mAngleX) {
				mCurAngleX = mAngleX;
			}
		} else if (mCurAngleX < mAngleX) {
			mCurAngleX += getAngleStep(mCurAngleX, mAngleX);
			if (mCurAngleX > mAngleX) {
				mCurAngleX = mAngleX;
			}
		}

		return mCurAngleX;
	}

	private double nextAngleY() {
		if (mCurAngleY > mAngleY) {
			mCurAngleY -= getAngleStep(mCurAngleY, mAngleY);
			if (mCurAngleY < mAngleY) {
				mCurAngleY = mAngleY;
			}
		} else if (mCurAngleY < mAngleY) {
			mCurAngleY += getAngleStep(mCurAngleY, mAngleY);
			if (mCurAngleY > mAngleY) {
				mCurAngleY = mAngleY;
			}
		}

		return mCurAngleY;
	}

	private double nextAngleZ() {
		if (mCurAngleZ > mAngleZ) {
			mCurAngleZ -= getAngleStep(mCurAngleZ, mAngleZ);
			if (mCurAngleZ < mAngleZ) {
				mCurAngleZ = mAngleZ;
			}
		} else if (mCurAngleZ < mAngleZ) {
			mCurAngleZ += getAngleStep(mCurAngleZ, mAngleZ);
			if (mCurAngleZ > mAngleZ) {
				mCurAngleZ = mAngleZ;
			}
		}

		return mCurAngleZ;
	}

	private TraceRebound mTraceX = null;
	private TraceRebound mTraceY = null;
	private final int MESSAGE_ADJUST = 0x101;
	private final int MESSAGE_TOUCHABLE = 0x102;

	/**
	 * Runs on the looper the handler was created on, so autoAdjust and the re-enabling of touch
	 * happen there after their delays.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ADJUST:
				autoAdjust();
				drawView();
				break;
			case MESSAGE_TOUCHABLE:
				if (null != mGLSurfaceView) {
					mGLSurfaceView.setTouchable(true);
				}
				break;
			default:
				break;
			}
		}
	};

	public void autoAdjust() {
		// In dewarper mode the limits rise linearly from ±40 degrees at zoom 10 to ±60 at zoom 20.
		// At zoom 15, for example, they are -50 and 50.
		if (mDrawMode == 3
				&& mZoom >= ZOOM_MIN_FOR_DEWARPER) {
			synchronized (this) {
				double adjustMin = MIN_ANGLE_Y_DEWARPER_ZOOM_MIN
						+ (mZoom - ZOOM_MIN_FOR_DEWARPER)
						* (MIN_ANGLE_Y_DEWARPER_ZOOM_MAX - MIN_ANGLE_Y_DEWARPER_ZOOM_MIN)
						/ (ZOOM_MAX - ZOOM_MIN_FOR_DEWARPER);
				double adjustMax = MAX_ANGLE_Y_DEWARPER_ZOOM_MIN
						+ (mZoom - ZOOM_MIN_FOR_DEWARPER)
						* (MAX_ANGLE_Y_DEWARPER_ZOOM_MAX - MAX_ANGLE_Y_DEWARPER_ZOOM_MIN)
						/ (ZOOM_MAX - ZOOM_MIN_FOR_DEWARPER);

				mAngleY = Math.max(mAngleY, (float) adjustMin);
				mAngleY = Math.min(mAngleY, (float) adjustMax);

				// adjustMin and adjustMax are reused here for the X limits, so the rebound
				// checks below compare against the X maximum.
				adjustMin = MIN_ANGLE_X_DEWARPER_ZOOM_MIN
						+ (mZoom - ZOOM_MIN_FOR_DEWARPER)
						* (MIN_ANGLE_X_DEWARPER_ZOOM_MAX - MIN_ANGLE_X_DEWARPER_ZOOM_MIN)
						/ (ZOOM_MAX - ZOOM_MIN_FOR_DEWARPER);
				adjustMax = MAX_ANGLE_X_DEWARPER_ZOOM_MIN
						+ (mZoom - ZOOM_MIN_FOR_DEWARPER)
						* (MAX_ANGLE_X_DEWARPER_ZOOM_MAX - MAX_ANGLE_X_DEWARPER_ZOOM_MIN)
						/ (ZOOM_MAX - ZOOM_MIN_FOR_DEWARPER);

				mAngleX = Math.max(mAngleX, (float) adjustMin);
				mAngleX = Math.min(mAngleX, (float) adjustMax);

				// A rebound runs only when the view was past the limit and the target sits on the
				// limit, as the float it was clamped to. It then overrides stepping for 700 ms.
				if ((Math.abs(mCurAngleX) > Math.abs(mAngleX))
						&& (Math.abs(mAngleX) >= Math.abs((float) adjustMax))) {
					mTraceX = new TraceRebound(mCurAngleX, mAngleX, 700);
				}
				if ((Math.abs(mCurAngleY) > Math.abs(mAngleY))
						&& (Math.abs(mAngleY) >= Math.abs((float) adjustMax))) {
					mTraceY = new TraceRebound(mCurAngleY, mAngleY, 700);
				}
				mAutoAdjust = true;
			}
		} else {
			// In fisheye mode, a view left tilted more than 35 degrees in Y or 30 in X switches to
			// dewarper mode. Otherwise it eases back to the centre. Other modes are left
			// unchanged.
			if (mDrawMode == 0) {
				if ((Math.abs(mAngleY) > 35) || (Math.abs(mAngleX) > 30)) {
					switchToDrawMode(3);
				} else {
					goToDefaultPosition();
					drawView();
				}
			}
		}
	}

	@Override
	public void setPTZs() {
		double elRot = 0;
		double ptRot = 0;
		double z = 0;
		double zoom = 0;

		// Stepping and the trace fields are read under the same lock that onTouchEvent and
		// autoAdjust use to change them.
		synchronized (this) {
			zoom = nextZoom();
			z = nextAngleZ();
			ptRot = nextAngleX();
			elRot = nextAngleY();

			if (null != mTraceX) {
				ptRot = mTraceX.getValue();
				if (mTraceX.isFinish()) {
					mTraceX = null;
				}
				// Writing the rebound value back into the current angle lets stepping continue
				// smoothly from there once the trace ends.
				mCurAngleX = ptRot;
			}

			if (null != mTraceY) {
				elRot = mTraceY.getValue();
				if (mTraceY.isFinish()) {
					mTraceY = null;
				}
				mCurAngleY = elRot;
			}
		}

		// Runs outside the lock and sends pan (X), elevation (Y), roll (Z) and zoom, in that
		// order.
		VRSoftJNI.setRotateZoom(mVRSoftHande, ptRot, elRot, z, zoom);
	}

	@Override
	public boolean needContinue() {
		// Uses exact equality, which works because the next* methods snap to the target. A running
		// rebound keeps the current value away from the target until it lands.
		if ((mCurAngleX != mAngleX) || (mCurAngleY != mAngleY)
				|| (mCurAngleZ != mAngleZ) || (mCurZoom != mZoom)) {
			return true;
		}

		return false;
	}
	
	@Override
	public void goToDefaultPosition() {
		mAngleZ = 0;
		mAngleY = 0;
		mAngleX = 0;
		// The result depends on the mode: in mode 3, setZoom raises 1 to the dewarper floor of 10.
		setZoom(ZOOM_ONE);
	}
}
