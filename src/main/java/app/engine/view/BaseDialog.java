/*
 * A thin Dialog subclass that only passes the context and theme resource on to Dialog.
 */
package app.engine.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of the engine, in the given theme.
 */
public class BaseDialog extends Dialog {
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
