package com.solsatra.android2d.socialnetwork;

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
    OffsetsSaveTask() {
    }

    @Override
    public final void run() {
        // Looper.prepare throws if this thread already has a Looper, so run belongs on a fresh
        // thread.
        Looper.prepare();
        // 10 is Android's background thread priority.
        Process.setThreadPriority(10);
        Enumeration<String> keys = SocialNetwork_Facebook.offsetTable.keys();
        SharedPreferences.Editor edit = AnimPlayer.getContext().getSharedPreferences("FileOfOffsets", 0).edit();
        SharedPreferences.Editor edit2 = AnimPlayer.getContext().getSharedPreferences("FileOfLengths", 0).edit();
        while (keys.hasMoreElements()) {
            String str = keys.nextElement();
            // only entries with a positive length are persisted
            if (SocialNetwork_Facebook.lengthTable.get(str).intValue() > 0) {
                edit.putInt(str, SocialNetwork_Facebook.offsetTable.get(str).intValue());
                edit2.putInt(str, SocialNetwork_Facebook.lengthTable.get(str).intValue());
            }
        }
        edit.commit();
        edit2.commit();
        try {
            SocialNetwork_Facebook.cacheOutput.flush();
        } catch (Exception e) {
        }
        // Told even when flush throws, because that exception is swallowed.
        SocialNetwork_Facebook.offsetsSaved();
    }
}
