package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * What a ParentHolder holds.
 */
interface Owner {
}
