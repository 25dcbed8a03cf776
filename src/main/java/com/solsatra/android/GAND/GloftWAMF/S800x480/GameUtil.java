/*
 * Runs the game from static state that other classes share. The constructor loads the fixed
 * sprites and font, the billing table, the saved stars and coins, the tile size, the text table
 * and the level, then the scene pack, and starts script 0. Every frame, process handles touches on
 * the first screen's buttons, draws scene 0, then the level's tiles and effects, then either a
 * popup or one step of the script. The buttons and the Back key lead to billing calls whose
 * listeners run outside this file.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import android.content.SharedPreferences;

import app.view.Graphics;

import com.gl.mul.billing.MulBilling;
import com.solsatra.android.GAND.GloftWAMF.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game. The game activity creates it and shows its view; each frame runs process(). Its
 * static state is what the scenes, the game objects and the billing callbacks read and change.
 */
public class GameUtil extends SceneAnimator implements TileOwner {
	/** The game's sprites by id, loaded from the data set when the game starts. */
	static final SpriteRenderer[] sprites = new SpriteRenderer[22];
	static final SpriteRenderer[] fonts = new SpriteRenderer[3];
	/**
	 * Only these slots of sprites are filled; the rest stay null. Slot 17 also sets the tile size.
	 */
	private static final int[] SPRITE_IDS = { 9, 14, 17, 18, 19, 20, 21 };
	private static final HashMap<Integer, String> texts = new HashMap<Integer, String>();
	/** The GL screen; the scenes draw on it. */
	private static final Graphics screen = new Graphics();
	/** Sprite ids are not remapped in this data set. */
	static boolean remapEnabled = false;
	static int remapValue;
	/** The current level's kind; kind 17 lays text out from the right. */
	static int[] levelTable = { 0 };
	static int levelIndex;
	static int offsetY;
	/** While set, tiles draw in the palette of paletteIndex. */
	static boolean paletteOverride;
	static int paletteIndex;
	/** Half a map tile, from the tile sprites' frame size. */
	static int tileHalfWidth, tileHalfHeight;
	/** Four strings per purchasable item: name, price, fee code, stars granted. */
	static String[] billingInfo;
	/** What the game shows: 0 the first screen, 6 a popup over it. */
	static int state;
	static String popupTitle, popupMessage;
	static boolean popupModal;
	static int popupLeftKey, popupRightKey;
	/**
	 * Saved under the keys "stars" and "coins" in the "save" preferences: read when the game is
	 * built and written by prepareExit.
	 */
	private static int stars, coins;
	private static final String SAVE = "save";
	/** The key code held down, 0 when none. */
	static int keyCode;
	/**
	 * Four ints per saved clip, so at most 32 nested beginFrame calls fit; a 33rd overruns the
	 * array and throws.
	 */
	private static final int[] clipStack = new int[4 * 32];
	private static int clipDepth;
	/** The first screen's buttons: one buys item 0, the other enters item 0's raffle. */
	static final int BUY_BUTTON = 4, RAFFLE_BUTTON = 7;
	/** The button that the touch began on, -1 when none. */
	static int pressedButton = -1;
	/**
	 * The pointer state from the previous frame; together with the current state it tells a new
	 * press from a held one.
	 */
	private static boolean pointerWasDown;
	/** The level's map tiles and sprite effects, from level.txt. */
	static final ArrayList<Tile> tiles = new ArrayList<Tile>();
	static final ArrayList<Sprite> effects = new ArrayList<Sprite>();

	public GameUtil(Object context, Object param) {
		super(context, param);
		try {
			for (int id : SPRITE_IDS)
				sprites[id] = loadSprite("sprite" + id + ".bsprite");
			SpriteRenderer font = loadSprite("font.bsprite");
			// Every character draws the font's glyph frame 1, and the space frame 2.
			font.setCharMap(new int[] { 1, ' ', 2 });
			fonts[0] = fonts[1] = fonts[2] = font;
			// Holds four strings per item, so item i uses the entries from i * 4 to i * 4 + 3.
			billingInfo = getContext().getResources().getStringArray(R.array.billing_info);
			SharedPreferences save = getContext().getSharedPreferences(SAVE, 0);
			stars = save.getInt("stars", 0);
			coins = save.getInt("coins", 0);
			// Integer division truncates: a tile frame 65 wide gives a half width of 32.
			tileHalfWidth = sprites[17].getFrameWidth(0) / 2;
			tileHalfHeight = sprites[17].getFrameHeight(0) / 2;
			for (String line : new String(readAsset("texts.txt"), "UTF-8").split("\n")) {
				// Lines with no '=' or with '=' first are skipped. Only the first '=' splits, so
				// "12=a=b" maps 12 to "a=b".
				int split = line.indexOf('=');
				if (split > 0)
					texts.put(Integer.valueOf(line.substring(0, split)), line.substring(split + 1));
			}
			loadLevel(new String(readAsset("level.txt"), "UTF-8"));
		} catch (IOException e) {
			// A failing asset stops the loads after it, but the scenes are still loaded and the
			// script is still started below.
			GLLib.assertTrue(false, "The data set does not load: " + e);
		}
		// The scenes load after the sprites and fonts because they are handed those arrays.
		loadScenes("scenes.pack", canvasWidth(), sprites, fonts);
		startScript(0, 0, true);
	}

	private static SpriteRenderer loadSprite(String name) throws IOException {
		byte[] data = readAsset(name);
		SpriteRenderer sprite = new SpriteRenderer();
		sprite.loadSprite(data, data.length);
		return sprite;
	}

	/**
	 * Loads the level's lines "tile column row typeId animation flags" (flag 1: animated) and
	 * "effect x y state frames". This game owns the tiles.
	 */
	private void loadLevel(String level) {
		tiles.clear();
		effects.clear();
		for (String line : level.split("\n")) {
			// field[0] is the keyword, so value[0] stays 0. A blank line becomes the single field
			// "", which matches neither keyword and is skipped. "tile 3 2 17 0 1" gives column 3,
			// row 2, type 17, animation 0 and flags 1; a tile line with fewer than five numbers
			// overruns value.
			String[] field = line.trim().split("\\s+");
			int[] value = new int[field.length];
			for (int i = 1; i < field.length; i++)
				value[i] = Integer.parseInt(field[i]);
			if (field[0].equals("tile")) {
				Tile tile = new Tile();
				tile.owner = this;
				tile.setPosition(value[1], value[2]);
				tile.setTypeFromId(value[3]);
				tile.setAnimation(value[4]);
				tile.flags = value[5];
				tile.refreshOverlay();
				tiles.add(tile);
			} else if (field[0].equals("effect")) {
				Sprite effect = new Sprite();
				effect.x = value[1];
				effect.y = value[2];
				effect.state = (byte) value[3];
				effect.remainingTime = value[4];
				effect.refreshSprite();
				effects.add(effect);
			}
		}
	}

	/** Paints the tiles and the active sprite effects, then moves them on one frame. */
	private static void drawLevel() {
		// Code called from paint and update may draw through currentGraphics, so it points at the
		// screen here and the caller's target is put back afterwards.
		Graphics saved = currentGraphics;
		currentGraphics = screen;
		for (Tile tile : tiles) {
			// rectTmp is shared scratch: each getBounds overwrites it, and only its first two
			// entries, the tile's left and top, are read.
			tile.getBounds(rectTmp, true);
			tile.paint(screen, rectTmp[0], rectTmp[1]);
			// 1000 / 30 is 33 ms in integer division, one frame at 30 frames a second.
			tile.updateOverlay(1000 / 30);
		}
		for (Sprite effect : effects) {
			if (effect.isActive()) {
				effect.overlay.setPosition(effect.x, effect.y);
				effect.overlay.update();
				effect.remainingTime--;
			}
		}
		currentGraphics = saved;
	}

	/** The visible button frame of the scene under the pointer, or -1. */
	static int buttonAt(int scene) {
		// seekFrame sets the static frameType, visible, spriteId, spriteFrame, posX and posY that
		// are read below. Frames are scanned in order, so where buttons overlap, the one with the
		// lower frame index wins.
		for (int frame = 0; frame < frameOffsetTable[scene].length; frame++) {
			seekFrame(scene, frame);
			if ((frameType == 12 || frameType == 17) && visible) {
				sprites[spriteId].getFrameRect(rectTmp, spriteFrame, posX, posY, 0);
				// rectTmp holds left, top, right and bottom: a rect of 100, 50, 180, 90 is tested
				// as 80 wide and 40 tall.
				if (isPointerInRect(rectTmp[0], rectTmp[1], rectTmp[2] - rectTmp[0], rectTmp[3] - rectTmp[1]))
					return frame;
			}
		}
		return -1;
	}

	/**
	 * A touch that begins on a button of the scene presses it until the touch ends; ending over it
	 * runs the button's action. A touch that closes a popup presses nothing.
	 */
	private static void touchButtons(int scene) {
		boolean down = isPointerPressed(0);
		// A button is taken only on the frame the touch begins, and never while the popup (state
		// 6) shows, so the touch that closes a popup presses nothing.
		if (down && !pointerWasDown && state != 6) {
			pressedButton = buttonAt(scene);
			if (pressedButton != -1)
				setPressed(scene, pressedButton, true);
		} else if (!down && pressedButton != -1) {
			int button = pressedButton;
			pressedButton = -1;
			setPressed(scene, button, false);
			// The action runs only if the touch ends over the same button; ending anywhere else
			// just releases it.
			if (buttonAt(scene) == button) {
				if (button == BUY_BUTTON)
					buyItem(0);
				else if (button == RAFFLE_BUTTON)
					startRaffle(0);
			}
		}
		pointerWasDown = down;
	}

	/** Buys item i through the billing channel. */
	static void buyItem(int i) {
		// Only the first three strings go to billing: item 1 passes entries 4, 5 and 6. The stars
		// string is not used here.
		MulBilling.doBilling(com.solsatra.android.wrapper.AnimPlayer.getActivity(), billingInfo[i * 4],
				billingInfo[i * 4 + 1], billingInfo[i * 4 + 2], new PayResultListener(i));
	}

	/** The raffle of item i: if the server has it open, item i is paid, then the slot machine runs. */
	static void startRaffle(int i) {
		// The raffle check passes only the item's fee code.
		MulBilling.checkRaffle(com.solsatra.android.wrapper.AnimPlayer.getActivity(), billingInfo[i * 4 + 2],
				new RaffleBillingListener(i));
	}

	/** Shows state 6, the popup that popupTitle and popupMessage set, until a key or a touch. */
	static void changeState(int newState, int param) {
		// Only state changes here; process reads it on the next frame to draw the popup.
		state = newState;
	}

	/** A social post's result, 0 posted, 1 cancelled, 2 failed, shown in a popup. */
	public static void onPrimaryEvent(int result) {
		popupTitle = getText(556);
		// Results 0, 1 and 2 read texts 600, 601 and 602; an id missing from the table gives null.
		popupMessage = getText(600 + result);
		changeState(6, 130);
	}

	public static void onSecondaryEvent(int result) {
		onPrimaryEvent(result);
	}

	static int getStars() {
		return stars;
	}

	static void setStars(int value) {
		stars = value;
	}

	static int getCoins() {
		return coins;
	}

	static void setCoins(int value) {
		coins = value;
	}

	/** Saves the stars and coins before the game ends. */
	static void prepareExit() {
		// commit writes the preferences at once, before the call returns.
		getContext().getSharedPreferences(SAVE, 0).edit().putInt("stars", stars).putInt("coins", coins).commit();
	}

	static int remapSpriteId(int spriteId) {
		return spriteId;
	}

	static void applyRemap(int color) {
		GLLib.setColor(color);
	}

	static void drawFrame(Graphics g, int spriteId, int frame, int x, int y, int flags) {
		sprites[spriteId].paintFrame(g, frame, x, y, flags);
	}

	/** The map's tiles are staggered: odd rows sit half a tile to the right, rows half a tile apart. */
	static int tileScreenX(int x, int y) {
		// With a half width of 32, tile (3, 1) is at x = 3 * 64 + 32 = 224 and tile (3, 2) at x =
		// 192; with a half height of 16, row 3 is at y = 48.
		return x * 2 * tileHalfWidth + (y & 1) * tileHalfWidth;
	}

	static int tileScreenY(int y) {
		return y * tileHalfHeight;
	}

	/** The map is drawn from the canvas origin, so map and screen points are the same. */
	static void transformPoint(int x, int y, int[] out) {
		out[0] = x;
		out[1] = y;
	}

	/** Palettes are numbered as their index. */
	static int getPalette(int index) {
		return index;
	}

	/** Saves the clip; scenes nest, so this is a stack. */
	static void beginFrame() {
		// Each call pushes four ints, so every beginFrame needs exactly one matching endFrame.
		clipStack[clipDepth++] = GLLib.clipX;
		clipStack[clipDepth++] = GLLib.clipY;
		clipStack[clipDepth++] = GLLib.clipWidth;
		clipStack[clipDepth++] = GLLib.clipHeight;
	}

	/** Restores the clip that the matching beginFrame saved. */
	static void endFrame() {
		// Pops in the reverse order of the push: the last four ints saved are the clip that is
		// restored.
		clipDepth -= 4;
		GLLib.setGraphicsClip(clipStack[clipDepth], clipStack[clipDepth + 1], clipStack[clipDepth + 2],
				clipStack[clipDepth + 3]);
	}

	/** The text of the id in the data set's text table, or null. */
	static String getText(int textId) {
		// The int is boxed for the lookup; an id that texts.txt does not list gives null.
		return texts.get(textId);
	}

	static String getString(int textId) {
		return getText(textId);
	}

	/**
	 * Draws the first screen with its level, and a popup over it; touches press its buttons; while
	 * the game runs, steps its script.
	 */
	@Override
	void process() {
		// Touches are handled before drawing, so a press shows in the same frame. The scene goes
		// first, the level over it and the popup last, on top of both.
		touchButtons(0);
		drawScene(screen, 0, 0, 0);
		drawLevel();
		if (state == 6) {
			// The touch that closes the popup does not reach a button: touchButtons ran earlier in
			// this frame while state was still 6, and on the next frame pointerWasDown is already
			// true.
			if (isPointerPressed(0))
				state = 0;
			GLLib.setARGBColor(0xC0000000);
			// A 400 by 200 box at 200, 140 is centred on the 800 by 480 canvas, around 400, 240,
			// which is where the two texts are drawn.
			GLLib.fillTranslucentRect(200, 140, 400, 200);
			fonts[0].drawStringSimple(screen, popupTitle, 400, 160, 1 | 0x10);
			fonts[0].drawStringSimple(screen, popupMessage, 400, 240, 1 | 2);
		} else if (appState == 1) {
			// The script advances only while appState is 1 and no popup shows, so a popup holds
			// the script still.
			stepScript(0);
		}
	}

	/** A key closes a popup; Back asks whether to leave the game. */
	@Override
	public void keyPressed(int key) {
		// While a popup shows, any key, Back included, only closes it.
		keyCode = key;
		if (state == 6)
			state = 0;
		else if (key == backKeyCode)
			MulBilling.exitGame(com.solsatra.android.wrapper.AnimPlayer.getActivity(), new ExitListener());
	}

	@Override
	public void keyRepeated(int key) {
		keyCode = key;
	}

	@Override
	public void keyReleased(int key) {
		// Releasing any key clears keyCode, even while another key is still held.
		keyCode = 0;
	}
}
