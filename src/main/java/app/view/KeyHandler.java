/*
 * Translates Android key events into press, repeat and release calls on a GLContext. Menu and back
 * map to GLContext's own key codes. Other keys are forwarded with their Android code only when
 * forwardAllKeys is set, and they are still reported unhandled so the system processes them too.
 */
package app.view;

import android.view.KeyEvent;

final class KeyHandler implements LibConfig
{

	KeyHandler(GLContext context)
	{
		host = context;
	}

	/*
	 * Only the menu and back keys are reported as handled.
	 */
	@Override
	public final boolean onKeyEvent(KeyEvent event)
	{
		boolean handled = true;
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN)
			{
				// A repeat count of 0 marks the first down event, and later downs from a held key
				// are repeats. Actions other than down and up are ignored.
				if (event.getRepeatCount() == 0)
				{
					host.keyPressed(GLContext.menuKeyCode);
				}
				else
				{
					host.keyRepeated(GLContext.menuKeyCode);
				}
			}
			else if (action == KeyEvent.ACTION_UP)
			{
				host.keyReleased(GLContext.menuKeyCode);
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN)
			{
				if (event.getRepeatCount() == 0)
				{
					host.keyPressed(GLContext.backKeyCode);
				}
				else
				{
					host.keyRepeated(GLContext.backKeyCode);
				}
			}
			else if (action == KeyEvent.ACTION_UP)
			{
				host.keyReleased(GLContext.backKeyCode);
			}
		}
		else
		{
			if (GLContext.forwardAllKeys)
			{
				int action = event.getAction();
				if (action == KeyEvent.ACTION_DOWN)
				{
					if (event.getRepeatCount() == 0)
					{
						host.keyPressed(keyCode);
					}
					else
					{
						host.keyRepeated(keyCode);
					}
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					host.keyReleased(keyCode);
				}
			}
			handled = false;
		}
		return handled;
	}

	private GLContext host;
}
