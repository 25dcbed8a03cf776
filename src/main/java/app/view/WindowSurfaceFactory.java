/*
 * Makes and destroys the EGL window surface for the view's native window; GLThread.start installs
 * it on the RenderSurface.
 */
package app.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface of a RenderSurface.
 */
final class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
		// A null attribute list takes EGL's defaults for the window surface.
		return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
