package com.solsatra.android2d.socialnetwork;

import java.io.InputStream;
import java.net.URL;

import app.view.BitmapImage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a Profile from Social Networks
 */
public class SocialProfile {
    /**
     * Read only for network type 4. An empty string means there is no image URL, and getPhoto then
     * skips the download.
     */
    private String profileImageUrl = ""; 
    /**
     * The name displayed on the user's profile.
     */
    public String screenName = "";
    /**
     * The user's first name.
     */
    public String firstName = "";
    /**
     * The user's last name.
     */
    public String lastName = "";
    public String middleName = "";
    public String idStr = "";
    public String email = "";
    private BitmapImage photo = null;

    public boolean following = false;

    public int score = 0;

    public Achievement[] achievements = null;

    public SocialProfile() {
    }

    /**
     * Parses JSON only when the dispatcher's type is 4; for other types every field keeps its
     * default. A missing key throws JSONException, which is printed, and fields set before that
     * key keep their values.
     */
    public SocialProfile(String data) {
        switch (SocialNetworkDispatcher.getType()) {
            case 4:
                try {
                    JSONObject object = new JSONObject(data);
                    idStr = object.getString("idstr");
                    screenName = object.getString("screen_name");
                    profileImageUrl = object.getString("profile_image_url");
                    // For type 4 this downloads the image at once, so the constructor can block on
                    // a network read.
                    getPhoto();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                
                break;
        }

    }

    /**
     * Returns the user's first name.
     *
     * @return the first name
     */
    public final String getFirstName() {
        return firstName;
    }

    /**
     * Returns The user's ID.
     *
     * @return the ID
     */
    public final String getId() {
        return idStr;
    }

    /**
     * Returns the last name of the user
     *
     * @return the last name
     */
    public final String getLastName() {
        return lastName;
    }

    /**
     * Returns the user name
     *
     * @return the name
     */
    public final String getName() {
        return screenName;
    }

    /**
     * Returns the user's photo
     * <p/>
     * Returns null if the photo is not available
     *
     * @return the photo
     */
    public final BitmapImage getPhoto() {
        // The first photo that loads is kept in photo, and later calls return it without fetching.
        // An empty or null idStr skips loading. For type 1, a missing stream queues a request, and
        // null is returned until a later call finds the stream. Any exception ends in null.
        try {
            if (SocialNetworkDispatcher.getType() == 1) {
                if (photo == null && idStr != null && idStr.length() > 0) {
                    InputStream photoStream = SocialNetwork_Facebook.getPhotoStream(idStr);
                    if (photoStream != null) {
                        try (photoStream) {
                            photo = BitmapImage.loadScaled(photoStream, SocialNetwork_Facebook.photoWidth, SocialNetwork_Facebook.photoHeight);
                        }
                        System.out.println("Facebook: create ID" + idStr + " p:" + photo);
                    } else {
                        SocialNetwork_Facebook.requestPhoto(idStr);
                    }
                }
                return photo;
            } else if (SocialNetworkDispatcher.getType() == 4) {
                // Type 4 needs both an ID and a non-empty image URL before it downloads.
                if (photo == null && idStr != null && idStr.length() > 0 && !profileImageUrl.equals("")) {
                    try (InputStream in = new URL(profileImageUrl).openStream()) {
                        photo = BitmapImage.load(in);
                    }
                }
                return photo;
            }
        } catch (Exception ex) {
            // On failure, type 1 queues another photo request and type 4 only logs.
            if (SocialNetworkDispatcher.getType() == 1) {
            SocialNetwork_Facebook.requestPhoto(idStr);
            } else if (SocialNetworkDispatcher.getType() == 4) {
                System.out.println("Weibo: getPhoto error: " + ex.toString());
            }
        }
        
        return null;
    }

    public final boolean isFollowing() {
        return following;
    }
}
