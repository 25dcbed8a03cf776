/*
 * Polls every 300 ms until the device lock is released. Then, if the context is still resumed, it
 * calls showNotify, requests a redraw and sets appState.
 */
package app.view;

import android.util.Log;

import app.core.device.LockState;

final class ShowNotifyTask implements Runnable
{
	ShowNotifyTask(GLContext context)
	{
		host = context;
	}

	@Override
	public final void run()
	{
		// Waits for the lock to be released before resuming
		while (LockState.isLocked())
		{
			try
			{
				Thread.sleep(300L);
			}
			catch (Exception exception) { }
		}

		// The activity may have paused while the screen was locked
		synchronized (host)
		{
			// Holding the host's monitor keeps the resumed check and the notification atomic
			// against other code that synchronizes on the host.
			if (!host.resumed)
			{
				return;
			}
			Log.w("APP STATE", "showNotify()");
			host.showNotify();
			host.postInvalidate();
			GLContext.appState = 1;
		}
	}

	private GLContext host;
}
