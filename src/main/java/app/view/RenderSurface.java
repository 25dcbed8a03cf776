/*
 * A GLSurfaceView that only carries, in package fields, the render thread and the three EGL
 * helpers that GLThread.start installs; the constructor sets none of them.
 */
package app.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL view. RenderView fills in the EGL helpers and starts the render thread, which hands
 * them to GLSurfaceView.
 */
public class RenderSurface extends GLSurfaceView {
	GLThread glThread;
	GLSurfaceView.EGLConfigChooser configChooser;
	GLSurfaceView.EGLContextFactory contextFactory;
	GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;

	public RenderSurface(Context context) {
		super(context);
	}
}
