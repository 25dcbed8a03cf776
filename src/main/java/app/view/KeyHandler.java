package app.view;

import android.view.KeyEvent;

final class KeyHandler implements LibConfig
{

	private KeyHandler(GLContext context)
	{
		host = context;
	}

	KeyHandler(GLContext context, byte ignored)
	{
		this(context);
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
				if (event.getRepeatCount() == 0)
				{
					host.keyPressed(GLContext.menuKeyCode);
				}
				else
				{
					GLContext current = host;
					int gameKey = GLContext.menuKeyCode;
					current.keyRepeated(gameKey);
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
					GLContext current = host;
					int gameKey = GLContext.backKeyCode;
					current.keyRepeated(gameKey);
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
						GLContext current = host;
						current.keyRepeated(keyCode);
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
