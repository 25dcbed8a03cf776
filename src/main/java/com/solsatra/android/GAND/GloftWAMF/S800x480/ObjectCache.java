/*
 * Keeps up to 50 GLTexture entries by string key in static arrays used as a ring buffer.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

public final class ObjectCache {
      static String userId = "";
      static GLTexture current = null;
    private static int cacheSize = 50;
    private static int writeIndex = 0;
    private static String[] keys = new String[cacheSize];
    private static GLTexture[] entries = new GLTexture[cacheSize];
    
    private static int foundIndex = -1;

    // Ring buffer: the evicted entry is released before being replaced.
    static void put(String key, GLTexture value){
        // Increments before storing, so the first put fills slot 1, and slot 0 is first filled on
        // the 50th.
        writeIndex++;
        writeIndex %= cacheSize;
        if (entries[writeIndex] != null){
            // Releases the overwritten texture before the slot is reused.
            entries[writeIndex].release();
        }
        entries[writeIndex] = value;
        keys[writeIndex] = key;
    }   

    static boolean containsKey(String key) {
        foundIndex = -1;
        // Scans linearly, and the first match wins, so among duplicate keys the lowest slot is
        // found. foundIndex carries the result to getFoundEntry, which must be called after this.
        for (int i = 0; i < cacheSize; i++)
            if (keys[i] != null && keys[i].compareTo(key) == 0) {
                foundIndex = i;
                return true;
            }
        
        return false;
    }

    static GLTexture getFoundEntry() {
        return foundIndex >= 0 ? entries[foundIndex] : null;
    }

}
