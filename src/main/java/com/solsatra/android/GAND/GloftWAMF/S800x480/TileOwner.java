package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * What holds a map tile.
 */
interface TileOwner {
}
