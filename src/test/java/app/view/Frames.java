/*
 * Calls the view's glThread with one onSurfaceChanged, then onDrawFrame the given number of times.
 * A count of 0 only reports the surface size.
 */
package app.view;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drives a view's render thread as GLSurfaceView would on a device: a surface change, then
 * frames, with the GL that the host gives.
 */
public final class Frames {
	public static void run(RenderView view, GL10 gl, int width, int height, int frames) {
		view.glThread.onSurfaceChanged(gl, width, height);
		for (int i = 0; i < frames; i++)
			view.glThread.onDrawFrame(gl);
	}
}
