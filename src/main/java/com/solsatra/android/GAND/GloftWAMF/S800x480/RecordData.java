package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * The data of an ItemRecord.
 */
public final class RecordData {
}
