/*
 * Creates and destroys the EGL context that GLSurfaceView uses on the render thread;
 * GLThread.start installs it from the RenderSurface.
 */
package app.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the OpenGL ES 1.x context of a RenderSurface.
 */
final class ContextFactory implements GLSurfaceView.EGLContextFactory {
	ContextFactory(RenderSurface surface) {
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		// EGL_NO_CONTEXT shares textures and buffers with no other context, and a null attribute
		// list takes the defaults, which give an OpenGL ES 1.x context.
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
