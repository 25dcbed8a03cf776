/*
 * Runnable that carries the nine story fields to the UI thread and posts them through the network
 * class that SocialNetworkDispatcher.networkType selects when the task runs.
 */
package com.solsatra.android2d.socialnetwork;

final class PostStoryTask implements Runnable {

    private String name;
    private String caption;
    private String description;
    private String link;
    private String picture;
    private String title;
    private String message;
    private String id;
    private String icon;

    PostStoryTask(String name, String caption, String description, String link, String picture, String title, String message, String id, String icon) {
        this.name = name;
        this.caption = caption;
        this.description = description;
        this.link = link;
        this.picture = picture;
        this.title = title;
        this.message = message;
        this.id = id;
        this.icon = icon;
    }

    @Override
    public final void run() {
        if (SocialNetworkDispatcher.networkType == 1) {
            SocialNetwork_Facebook.postStory(name, caption, description, link, picture, title, message, id, icon);
        } else if (SocialNetworkDispatcher.networkType == 4) {
            SocialNetwork_Weibo.postStatus(name, title);
        }
    }
}
