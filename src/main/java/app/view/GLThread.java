/*
 * start installs the RenderSurface's three EGL helpers and then this renderer, in that order,
 * because GLSurfaceView accepts helpers only before setRenderer. On every frame it calls the
 * Scene's update and then onDraw, and size changes go to the Scene's onSurfaceChanged.
 */
package app.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The render thread of a RenderSurface: GLSurfaceView runs it, and each frame goes to the Scene.
 */
final class GLThread implements GLSurfaceView.Renderer {
	private final RenderSurface surface;
	private final Scene scene;

	GLThread(RenderSurface surface, Scene scene) {
		this.surface = surface;
		this.scene = scene;
	}

	void start() {
		surface.setEGLConfigChooser(surface.configChooser);
		surface.setEGLContextFactory(surface.contextFactory);
		surface.setEGLWindowSurfaceFactory(surface.windowSurfaceFactory);
		surface.setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		scene.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		scene.update();
		scene.onDraw(gl);
	}
}
