/*
 * Launches the matched screen entry through MultiScreen.startGame and finishes the launcher
 * activity, on the Timer's thread.
 */
package com.solsatra.android.wrapper;

import java.util.TimerTask;

final class StartGameTask extends TimerTask {
	@Override
	public final void run() {
		for(int i=0; i<20; ++i)
			System.out.println("cy       startgame     for time");
		MultiScreen.startGame(MultiScreen.screenEntries.get(MultiScreen.matchedIndex)); // start the game after the delay
		MultiScreen.activity.finish();
	}
}
