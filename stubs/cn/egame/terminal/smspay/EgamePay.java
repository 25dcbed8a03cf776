package cn.egame.terminal.smspay;

import android.content.Context;

/**
 * Stand-in for the Telecom payment SDK (outside code that cannot be had). Nothing is paid: pay
 * reports a failure unless a test's own call sets paid.
 */
public class EgamePay {
	public static boolean paid = false;

	public static void pay(Context context, String alias, EgamePayListener listener) {
		if (paid)
			listener.paySuccess(alias);
		else
			listener.payFailed(alias, -1);
	}
}
