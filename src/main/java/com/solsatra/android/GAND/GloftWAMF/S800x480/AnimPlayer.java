/*
 * Keeps one animation's state: the current frame, the time already spent in that frame, and the
 * loops left. setSprite must come before setAnim, because an animation set without a sprite starts
 * as done. Time is counted in thousandths of a tick, so a frame lasting n ticks needs n*1000
 * units. The no-argument update draws and then advances 1000 units at speed 30;
 * update(milliseconds) only advances.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * Plays one animation of a sprite by its frame times, looping or a number of times, at a
 * position. Time runs in game frames at speed 30; another speed runs it faster or slower.
 */
final class AnimPlayer {
	private SpriteRenderer sprite;
	private int anim = -1;
	private int frame;
	private int loops;
	private int time;
	private int speed = 30;
	private int x, y;
	private boolean done = true;

	AnimPlayer() {
	}

	void setSprite(SpriteRenderer sprite) {
		this.sprite = sprite;
	}

	/** Starts the animation; loops of 0 or less play it forever, and anim -1 stops. */
	void setAnim(int anim, int loops) {
		setAnim(anim, loops, false);
	}

	/** Keeps an animation that is already playing unless restart is set. */
	void setAnim(int anim, int loops, boolean restart) {
		// Calling again while the same animation is running does nothing, so per-frame calls do
		// not reset it; a finished animation restarts.
		if (!restart && anim == this.anim && !done)
			return;
		this.anim = anim;
		this.loops = loops;
		frame = 0;
		time = 0;
		// anim -1 or a missing sprite marks the animation done, so advance does nothing and isDone
		// reports true.
		done = anim < 0 || sprite == null;
	}

	void applyState(int anim, int loops, boolean restart) {
		setAnim(anim, loops, restart);
	}

	void playAnim(int anim, int loops) {
		setAnim(anim, loops, true);
	}

	void setSpeed(int speed) {
		this.speed = speed;
	}

	boolean isDone() {
		return done;
	}

	void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	void setFrame(int frame) {
		this.frame = frame;
		time = 0;
	}

	int getFrameCount() {
		return sprite == null || anim < 0 ? 0 : sprite.getAnimFrameCount(anim);
	}

	/** Paints, then advances one game frame, so each frame shows for its full ticks. */
	void update() {
		draw();
		// For example, speed 60 adds 2000 units, two ticks per game frame; speed 15 adds 500, so a
		// 1-tick frame lasts two game frames.
		advance(speed * 1000 / 30);
	}

	/** Advances by milliseconds at 30 frames a second. */
	void update(int milliseconds) {
		// For example, at speed 30, 100 milliseconds gives 3000 units, which is three ticks.
		advance(milliseconds * speed);
	}

	/** Paints the current frame into GLLib.currentGraphics. */
	void draw() {
		if (sprite != null && anim >= 0)
			sprite.paintAFrame(GLLib.currentGraphics, anim, frame, x, y, 0);
	}

	private void advance(int units) {
		if (done)
			return;
		time += units;
		int count = getFrameCount();
		// Frame times under 1 count as 1 tick, so a zero time cannot spin this loop forever; a
		// large step can pass several frames in one call.
		while (!done && time >= Math.max(1, sprite.getAFrameTime(anim, frame)) * 1000) {
			time -= Math.max(1, sprite.getAFrameTime(anim, frame)) * 1000;
			if (++frame < count)
				continue;
			// loops counts the plays left: with loops 2, the first wrap goes back to frame 0 and
			// the second stops on the last frame and sets done. Loops of 0 or less wrap forever.
			if (loops > 0 && --loops == 0) {
				frame = count - 1;
				done = true;
			} else {
				frame = 0;
			}
		}
	}
}
