/*
 * A single key-event hook; GLContext.onKeyEvent returns its boolean unchanged.
 */
package app.view;

import android.view.KeyEvent;

/**
 * Handles the key events that reach the game's view.
 */
interface LibConfig {
	boolean onKeyEvent(KeyEvent event);
}
