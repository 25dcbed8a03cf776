/*
 * Fetches the photo for one user id. It queues the id, then, holding SocialNetwork_Facebook.lock,
 * tries to decode the photo stream when a request for that id is pending with retries left. A
 * failed fetch or decode resets the photo state through setPhotoState(userId, 0, 0). Listeners are
 * then told about whatever photo is cached, which may be none.
 */
package com.solsatra.android2d.socialnetwork;

import java.io.InputStream;

import app.view.BitmapImage;

final class PhotoLoadTask implements Runnable {

    private String userId;

    PhotoLoadTask(String userId) {
        this.userId = userId;
    }

    @Override
    public final void run() {
        SocialNetwork_Facebook.checkPhotoQueue();
        // The id is queued only while fewer than two ids are waiting; checkPhotoQueue runs first
        // so its changes count toward that limit.
        if (SocialNetwork_Facebook.photoQueue.size() < 2) {
            SocialNetwork_Facebook.photoQueue.add(userId);
        }
        synchronized (SocialNetwork_Facebook.lock) {
            if (SocialNetwork_Facebook.photoRequests.containsKey(userId) && SocialNetwork_Facebook.photoRetryCounts.get(userId).intValue() > 0) {
                InputStream photoStream = SocialNetwork_Facebook.getPhotoStream(userId);
                boolean fetchError = false;
                if (photoStream == null) {
                    fetchError = true;
                } else {
                    try (photoStream) {
                        // The decoded bitmap only shows that the stream is a readable image; it is
                        // recycled at once, not kept.
                        BitmapImage bmp = BitmapImage.loadScaled(photoStream, SocialNetwork_Facebook.photoWidth, SocialNetwork_Facebook.photoHeight);
                        if (bmp == null) {
                            fetchError = true;
                        }
                        bmp.recycle();
                    } catch (Exception ex) {
                        fetchError = true;
                    }
                }
                if (fetchError) {
                    SocialNetwork_Facebook.setPhotoState(userId, 0, 0);
                }
            }
        }
        SocialNetwork_Facebook.notifyPhotoLoaded(userId, SocialNetwork_Facebook.getCachedPhoto(userId));
    }
}
