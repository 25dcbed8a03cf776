/*
 * Asks the system keyguard service, through the wrapper's shared context, whether the screen is
 * locked; a missing service counts as unlocked.
 */
package app.core.device;

import android.app.KeyguardManager;
import android.content.Context;

import com.solsatra.android.wrapper.AnimPlayer;

/**
 * Whether the keyguard holds the screen locked.
 */
public final class LockState {
	public static boolean isLocked() {
		KeyguardManager keyguard = (KeyguardManager) AnimPlayer.getContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguard != null && keyguard.isKeyguardLocked();
	}
}
