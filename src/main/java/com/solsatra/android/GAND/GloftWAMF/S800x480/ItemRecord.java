/*
 * Pairs an id and a type with a RecordData that either constructor creates, so data starts
 * non-null; toString delegates to it.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

public final class ItemRecord {
    public RecordData data;
    public int id;
    public int type;
    
    public ItemRecord() {
        data = new RecordData();
    }
    public ItemRecord(int id, int type) {
        this.id = id;
        this.type = type;
        data = new RecordData();
    }
    
    @Override
    public final String toString() {
        return data.toString();
    }
}
