/*
 * Holds a scene object's position, timing and frame fields, together with a fixed-point rounding
 * helper. The refresh method acts only in state 5, where it creates or reuses an overlay player
 * and starts it at a random frame.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * Represents a single animated object in the game scene.
 * Holds position, state, animation data, and optional overlay reference.
 */
public final class Sprite {

	public int startFrame;

	public int endFrame;

	public int sequenceId;

	public int frameCount;

	public AnimPlayer overlay;

	public Object payload;

	public int x = -1;

	public int y = -1;

	public byte state = 0;

	public int remainingTime = -1;

	public int loopCount = 0;

	public int delay = 0;

	public int mLength = 0;

	Sprite() {
	}

	/** Rounds a fixed-point value to the nearest integer. */
	static int roundShift(int value) {
		// Adds half a unit before shifting; with a shift of 8, 384 becomes (384+128)>>8 = 2 and
		// 320 becomes 1.
		return (value + (1 << (LibConfig.fixedPointShift - 1))) >> LibConfig.fixedPointShift;
	}

	/**
	 * remainingTime starts at -1, so a new sprite stays inactive until a positive time is set.
	 */
	public final boolean isActive() { return remainingTime > 0; }

	/** Reloads the overlay animation for the current state and picks a random frame. */
	public final void refreshSprite() {
		switch (state) {
			case 5:
				// The overlay is created lazily and reused on later refreshes, not replaced.
				if (overlay == null) {
					overlay = new AnimPlayer();
				}
				// State 5 maps to resource index 0x0E
			overlay.setSprite(GameUtil.sprites[14]);
			overlay.setAnim(0, -1, true);
			overlay.setFrame(GLLib.randomInt(0, overlay.getFrameCount()));
				break;
		}
	}
}
