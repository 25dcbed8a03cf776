package com.solsatra.android2d.socialnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.solsatra.android.wrapper.AnimPlayer;

import java.util.Enumeration;

/**
 * Writes the offset and length tables of SocialNetwork_Facebook to the "FileOfOffsets" and
 * "FileOfLengths" preferences, flushes cacheOutput, then tells SocialNetwork_Facebook it is done.
 */
final class OffsetsSaveTask implements Runnable {
    @Override
    public final void run() {
        // Looper.prepare throws if this thread already has a Looper, so run belongs on a fresh
        // thread.
        Looper.prepare();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Enumeration<String> keys = SocialNetwork_Facebook.offsetTable.keys();
        SharedPreferences.Editor offsets = AnimPlayer.getContext().getSharedPreferences("FileOfOffsets", Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor lengths = AnimPlayer.getContext().getSharedPreferences("FileOfLengths", Context.MODE_PRIVATE).edit();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            // only entries with a positive length are persisted
            if (SocialNetwork_Facebook.lengthTable.get(key).intValue() > 0) {
                offsets.putInt(key, SocialNetwork_Facebook.offsetTable.get(key).intValue());
                lengths.putInt(key, SocialNetwork_Facebook.lengthTable.get(key).intValue());
            }
        }
        offsets.commit();
        lengths.commit();
        try {
            SocialNetwork_Facebook.cacheOutput.flush();
        } catch (Exception e) {
        }
        // Told even when flush throws, because that exception is swallowed.
        SocialNetwork_Facebook.offsetsSaved();
    }
}
