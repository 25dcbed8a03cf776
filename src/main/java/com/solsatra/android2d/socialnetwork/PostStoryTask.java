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

    PostStoryTask(String _name, String _caption, String _description, String _link, String _picture, String _title, String _message, String _id, String _icon) {
        name = _name;
        caption = _caption;
        description = _description;
        link = _link;
        picture = _picture;
        title = _title;
        message = _message;
        id = _id;
        icon = _icon;
    }

    @Override
    public final void run() {
        if (SocialNetworkDispatcher.networkType == 1) {
            SocialNetwork_Facebook.postStory(name, caption, description, link, picture, title, message, id, icon);
        } else if (SocialNetworkDispatcher.networkType == 4) {
            // Weibo posts a status from name and title only. Caption, description, link, picture,
            // message, id and icon are not used for type 4.
            SocialNetwork_Weibo.postStatus(name, title);
        }
    }
}
