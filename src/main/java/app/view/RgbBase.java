/*
 * Asks EGL for every config that meets the minimum sizes, then scans for one whose colour sizes
 * match exactly. This is needed because eglChooseConfig treats colour sizes as minimums and may
 * list deeper configs first.
 */
package app.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGL config with exactly the colour sizes asked for, and at least the depth and
 * stencil sizes.
 */
class RgbBase implements GLSurfaceView.EGLConfigChooser {
	protected int redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize;

	RgbBase(RenderSurface surface, int red, int green, int blue, int alpha, int depth, int stencil) {
		redSize = red;
		greenSize = green;
		blueSize = blue;
		alphaSize = alpha;
		depthSize = depth;
		stencilSize = stencil;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] spec = { EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE, blueSize,
				EGL10.EGL_ALPHA_SIZE, alphaSize, EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE,
				stencilSize, EGL10.EGL_NONE };
		int[] count = new int[1];
		// The first call passes a null array and only counts the matching configs; the second call
		// fills an array of that size.
		egl.eglChooseConfig(display, spec, null, 0, count);
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig(display, spec, configs, configs.length, count);
		for (EGLConfig config : configs) {
			if (size(egl, display, config, EGL10.EGL_RED_SIZE) == redSize
					&& size(egl, display, config, EGL10.EGL_GREEN_SIZE) == greenSize
					&& size(egl, display, config, EGL10.EGL_BLUE_SIZE) == blueSize
					&& size(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alphaSize)
				return config;
		}
		// When no config matches the colour sizes exactly, the first config EGL listed is used.
		return configs[0];
	}

	private static int size(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		// A failed attribute query reads as 0, which matches a requested size of 0, such as no
		// alpha.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
