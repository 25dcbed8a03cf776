/*
 * A RenderSurface bound to one Scene. Building it starts the GL render thread for that scene, and
 * touch, key and window-focus events are passed on to the scene.
 */
package app.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class RenderView extends RenderSurface
{
	private Scene scene;

	public RenderView(Context context, Scene scene)
	{
		super(context);
		this.scene = scene;
		// Sets up the default EGL helpers, then starts the render thread with the scene
		if (glThread != null)
		{
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
		if (configChooser == null)
		{
			configChooser = new RgbConfig(this, true);
		}
		if (contextFactory == null)
		{
			contextFactory = new ContextFactory(this);
		}
		if (windowSurfaceFactory == null)
		{
			windowSurfaceFactory = new WindowSurfaceFactory();
		}
		// Each helper already set on the surface is kept, and only missing ones get defaults. The
		// thread starts immediately, so the scene must be ready to draw when this constructor
		// runs.
		glThread = new GLThread(this, scene);
		glThread.start();
	}

	/*
	 * The scene will be notified of MotionEvents raised
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		return scene.onTouchEvent(e);
	}

	public boolean onKeyEvent(KeyEvent event)
	{
		return scene.onKeyEvent(event);
	}
	
	public void onFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		scene.onWindowFocusChanged(hasFocus);
	}
}
