/*
 * Represents one map tile whose fields are packed as 8-bit values into a single long: layer at bit
 * 0, tile index at 8, X at 16, Y at 24, animation at 32, flags value at 40 and type at 48. Setters
 * raise flag 4 when a value really changes, and setFlag raises it for any other flag change, so
 * callers can detect modified tiles. paint draws either the overlay player or a static frame, then
 * a decoration chosen by type. refreshOverlay rebuilds the overlay from the tile index and
 * animation.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

import app.view.Graphics;

public final class Tile {

	/**
	 * Tile indexes 0..3 select a sprite ID from this table, and the packed index 255 means no
	 * entry.
	 */
	private static byte[] TILE_TYPE_IDS = {17, 19, 18, 20};

	int flags = 0;

	public AnimPlayer overlay;

	private long packedState;

	TileOwner owner;

	/**
	 * Type starts at 0, so setType(255) stores 255 and raises flag 4. The tile index stays 0, so a
	 * new tile is not empty and getTypeId gives 17.
	 */
	public Tile() { setType(255); }

	/**
	 * Computes the bounding rect around the tile's screen position.
	 *
	 * @param out       receives {minX, minY, width/maxX, height/maxY}
	 * @param isAbsolute if false, returns width/height instead of right/bottom
	 * @param isometric if true, passes the position through GameUtil.transformPoint
	 */
	private void computeBounds(int[] out, boolean isAbsolute, boolean isometric) {
		// X and Y are unsigned bytes in the range 0..255.
		int rawX = getPackedField(16);
		int rawY = getPackedField(24);
		int px, py;

		// Both branches start from the same tile screen point. The isometric one reads its result
		// from the shared SceneAnimator.rectTmp buffer, which every call overwrites.
		if (isometric) {
			GameUtil.transformPoint(
				GameUtil.tileScreenX(rawX, rawY),
				GameUtil.tileScreenY(rawY),
				SceneAnimator.rectTmp);
			px = SceneAnimator.rectTmp[0];
			py = SceneAnimator.rectTmp[1];
		} else {
			px = GameUtil.tileScreenX(rawX, rawY);
			py = GameUtil.tileScreenY(rawY);
		}

		out[0] = px - GameUtil.tileHalfWidth;
		out[1] = py - GameUtil.tileHalfHeight;
		out[2] = px + GameUtil.tileHalfWidth;
		out[3] = py + GameUtil.tileHalfHeight;

		// Example: center (100, 50) with half sizes 16 and 8 gives {84, 42, 116, 58}, or {84, 42,
		// 32, 16} when not absolute.
		if (!isAbsolute) {
			out[2] = out[2] - out[0];
			out[3] = out[3] - out[1];
		}
	}

	/** Writes an 8-bit value into the packed long at the given bit offset. */
	private void setPackedField(int bitOffset, int value) {
		// The old 8 bits are cleared first so they cannot OR into the new value; the value is
		// masked, so 300 stores 44.
		packedState &= ~(255L << bitOffset);
		packedState |= (long) (value & 255) << bitOffset;
	}

	/** Reads an 8-bit value from the packed long at the given bit offset. */
	private int getPackedField(int bitOffset) {
		// The mask drops every higher field, so the result is always in the range 0..255.
		return (int) ((packedState >> bitOffset) & 255L);
	}

	/**
	 * Renders this tile and its decoration at the given screen position.
	 *
	 * @param canvas target canvas
	 * @param screenX screen X position
	 * @param screenY screen Y position
	 */
	public final void paint(Graphics canvas, int screenX, int screenY) {
		int typeId = getTypeId();

		// getTypeId is used as an array index, so only tiles with a tile index of 0..3 can be
		// painted. The palette is set on the shared sprite for that type.
		if (GameUtil.paletteOverride) {
			GameUtil.sprites[typeId].setCurrentPalette(
				GameUtil.getPalette(GameUtil.paletteIndex));
		}

		// An overlay replaces the static frame; the static path uses the animation field as its
		// frame index.
		if (overlay != null) {
			overlay.setPosition(screenX, screenY);
			overlay.draw();
		} else {
			GameUtil.drawFrame(canvas, typeId, getPackedField(32),
				screenX, screenY, 0);
		}

		// Type 255 means no decoration. Otherwise sprite 19 is used for block layers 2..28 and
		// sprite 21 for all other layers.
		int decorationId = getPackedField(48);
		if (decorationId != 255) {
			if (isBlockType()) {
				GameUtil.drawFrame(canvas, 19, decorationId,
					screenX, screenY, 0);
			} else {
				GameUtil.drawFrame(canvas, 21, decorationId,
					screenX, screenY, 0);
			}
		}
	}

	/**
	 * Advances the overlay animation by the given delta.
	 *
	 * @param deltaTime time to advance
	 */
	public final void updateOverlay(int deltaTime) {
		if (overlay != null) {
			overlay.update(deltaTime);
		}
	}

	/**
	 * Rebuilds the overlay animation from the current tile type and state.
	 * Clears overlay if the tile is empty or lacks the animated flag.
	 */
	public final void refreshOverlay() {
		// Only a non-empty tile with flag 0 set keeps an overlay; otherwise any existing overlay
		// is dropped.
		if (isEmpty() || !hasFlag(0)) {
			overlay = null;
			return;
		}
		// An existing player is reused and pointed at the current sprite.
		if (overlay == null) {
			overlay = new AnimPlayer();
		}
		overlay.setSprite(GameUtil.sprites[getTypeId()]);
		overlay.playAnim(getPackedField(32), -1);
	}

	/**
	 * The argument is ignored; this always sets flag 5, and setFlag also raises flag 4 when flag 5
	 * was clear.
	 */
	public final void markDirty(boolean all) { setFlag(5, true); }

	public final void getBounds(int[] out, boolean isAbsolute) {
		computeBounds(out, isAbsolute, true);
	}

	/**
	 * Writes the same fields as setX and setY; only the low 8 bits of each argument are kept.
	 */
	public final void setPosition(int packedX, int packedY) {
		setPackedField(16, packedX);
		setPackedField(24, packedY);
	}

	public final int getStateValue() { return getPackedField(32); }

	public final void getRelativeBounds(int[] out, boolean isAbsolute) {
		computeBounds(out, isAbsolute, false);
	}

	public final void setType(int type) {
		// The stored byte is compared with the raw argument, so setType(256) counts as a change
		// and stores 0 even when type is already 0.
		if (getPackedField(48) != type) {
			setFlag(4, true);
			setPackedField(48, type);
		}
	}

	public final void setLayer(int layer) { setPackedField(0, layer); }

	public final void setX(int x) { setPackedField(16, x); }

	public final void setY(int y) { setPackedField(24, y); }

	public final void setAnimation(int animIndex) {
		if (getPackedField(32) != animIndex) {
			setPackedField(32, animIndex);
			setFlag(4, true);
		}
	}

	public final void setFlagsValue(int value) {
		if (getPackedField(40) != value) {
			setPackedField(40, value);
			setFlag(4, true);
		}
	}

	/**
	 * Maps a sprite ID back to its position in TILE_TYPE_IDS: 18 gives index 2, and any unlisted
	 * ID gives 255, which makes the tile empty.
	 */
	public final void setTypeFromId(int typeId) {
		int idx = -1;
		for (int i = 0; i < TILE_TYPE_IDS.length; i++) {
			if (typeId == TILE_TYPE_IDS[i]) {
				idx = i;
				break;
			}
		}
		if (idx == -1) {
			setTileIndex(255);
		} else {
			setTileIndex(idx);
		}
	}

	public final void setTileIndex(int index) {
		if (getPackedField(8) != index) {
			setPackedField(8, index);
			setFlag(4, true);
		}
	}

	public final boolean hasFlag(int flagIndex) {
		return (flags & (1 << flagIndex)) != 0;
	}

	public final int getType() { return getPackedField(48); }

	public final int getLayer() { return getPackedField(0); }

	public final int getX() { return getPackedField(16); }

	public final int getY() { return getPackedField(24); }

	public final int getFlagsValue() { return getPackedField(40); }

	/**
	 * Valid tile indexes are 0..3 or 255; for example, index 3 yields 20 and index 255 yields -1.
	 */
	public final int getTypeId() {
		return getPackedField(8) == 255
			? -1 : TILE_TYPE_IDS[getPackedField(8)];
	}

	public final int getTileIndex() { return getPackedField(8); }

	public final void clearOverlay() { overlay = null; }

	/** Returns a shallow copy with type and animation fields duplicated. */
	public final Tile copy() {
		// The constructor's type and flag changes are overwritten by the assignments below. The
		// overlay player and owner are shared by reference, so animating one tile's overlay also
		// animates the other's.
		Tile c = new Tile();
		c.flags = flags;
		c.overlay = overlay;
		c.packedState = packedState;
		c.owner = owner;
		// These setters compare against the values just copied, so they change nothing and raise
		// no flag.
		c.setTileIndex(getPackedField(8));
		c.setAnimation(getPackedField(32));
		return c;
	}

	public final boolean isSpecialA() { return getPackedField(0) == 29; }

	/**
	 * Layers 2..28 count as block types, while layers 29 and 1 are tested separately by isSpecialA
	 * and isSpecialB.
	 */
	public final boolean isBlockType() {
		int layer = getPackedField(0);
		return layer >= 2 && layer <= 28;
	}

	public final boolean isSpecialB() { return getPackedField(0) == 1; }

	public final boolean hasFlagTwo() { return hasFlag(2); }

	public final boolean isEmpty() { return getPackedField(8) == 255; }

	@Override
	public final String toString() {
		return "Tile : <" + getPackedField(16) + "; " + getPackedField(24) + ">";
	}

	public final void setFlag(int flagIndex, boolean value) {
		// Nothing happens when the flag already has the requested value, so flag 4 is raised only
		// by real changes.
		if (hasFlag(flagIndex) != value) {
			if (value) {
				flags |= (1 << flagIndex);
			} else {
				flags &= ~(1 << flagIndex);
			}
			// Changing any flag other than 4 also sets bit 16; for example, flags 0 with
			// setFlag(2, true) become 20. Clearing flag 4 itself leaves it clear.
			if (flagIndex != 4) {
				flags |= 16;
			}
		}
	}
}
