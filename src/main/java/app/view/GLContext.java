/*
 * Static fields carry the launch's scale, viewport and key settings to the frame code. The
 * instance side keeps the latest GL10 from onDraw, turns touches into canvas coordinates, hands
 * keys to a KeyHandler, and runs the pause and resume handshake. Subclasses supply the key
 * callbacks and showNotify and hideNotify; onPause calls hideNotify directly. Resuming goes
 * through a separate thread started by onResume.
 */
package app.view;

import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's host object: the engine settings that the launch writes, the GL of the frame being
 * drawn, the keys, and pause and resume.
 */
public abstract class GLContext extends Scene {
	/**
	 * Surface pixels per canvas unit: onTouchEvent divides by them and GLLib multiplies by them.
	 */
	public static float scaleX = 1f, scaleY = 1f;
	public static boolean axisAlign, separateAxisAlign, scaled;
	public static int viewportX, viewportY, viewportWidth, viewportHeight;
	public static int virtualWidth, virtualHeight;
	/** The game's key codes for Menu and Back. */
	public static int menuKeyCode, backKeyCode;
	/** Whether keys other than Menu and Back reach the game. */
	public static boolean forwardAllKeys;
	/** 1 while the game runs, 0 while it is paused. */
	public static int appState;
	/** Touch, per pointer id, in canvas coordinates. */
	public static final int[] pointerX = new int[2], pointerY = new int[2], pointerLastX = new int[2];
	public static final boolean[] pointerPressed = new boolean[2];
	/**
	 * Written by onDraw on every frame and read through getGL; null until the first frame.
	 */
	private static GL10 gl;
	/** Whether the activity is resumed; the unlock wait resumes the game only then. */
	boolean resumed;
	/**
	 * Every key event goes to this object, which is created with this context.
	 */
	private final LibConfig keyHandler = new KeyHandler(this);

	public static void setScale(float x, float y) {
		scaleX = x;
		scaleY = y;
	}

	public static void setAxisAlign(boolean align) {
		axisAlign = align;
	}

	public static void setSeparateAxisAlign(boolean align) {
		separateAxisAlign = align;
	}

	public static void setLeftSoftKey(int key) {
		menuKeyCode = key;
	}

	public static void setRightSoftKey(int key) {
		backKeyCode = key;
	}

	public static void setScaled(boolean b) {
		scaled = b;
	}

	public static void setViewport(int x, int y, int width, int height) {
		viewportX = x;
		viewportY = y;
		viewportWidth = width;
		viewportHeight = height;
	}

	public static void setVirtualSize(int width, int height) {
		virtualWidth = width;
		virtualHeight = height;
	}

	/** The GL of the frame being drawn; valid on the render thread. */
	public static GL10 getGL() {
		return gl;
	}

	@Override
	public void onDraw(GL10 frameGL) {
		gl = frameGL;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return keyHandler.onKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		for (int i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			// Only pointer ids 0 and 1 are tracked; higher ids are skipped so the two-slot arrays
			// are never indexed past their end.
			if (id >= pointerX.length)
				continue;
			// Converts screen pixels to canvas units by subtracting the viewport origin and then
			// dividing by the scale; with viewportX 80 and scaleX 1.5, a touch at x 230 gives
			// canvas x 100.
			pointerX[id] = (int) ((event.getX(i) - viewportX) / scaleX);
			pointerY[id] = (int) ((event.getY(i) - viewportY) / scaleY);
			// A pointer that was up starts with its last x equal to its current x, so the first
			// frame of a press shows no movement.
			if (!pointerPressed[id])
				pointerLastX[id] = pointerX[id];
			// Every event leaves each tracked pointer pressed, except that UP and CANCEL release
			// all of them and POINTER_UP releases only the pointer at the action index.
			pointerPressed[id] = !(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex());
		}
		return true;
	}

	/** Resumes the game once the screen is unlocked, if the activity is still resumed then. */
	@Override
	public synchronized void onResume() {
		// The task started next depends on this flag; onPause clears it under the same lock.
		resumed = true;
		// The wait for unlock runs on its own thread, not on the caller's.
		new Thread(new ShowNotifyTask(this)).start();
	}

	@Override
	public synchronized void onPause() {
		resumed = false;
		// appState 0 marks the game paused at once, before hideNotify runs.
		appState = 0;
		hideNotify();
	}

	public abstract void keyPressed(int key);

	public abstract void keyReleased(int key);

	public abstract void keyRepeated(int key);

	public abstract void showNotify();

	public abstract void hideNotify();
}
