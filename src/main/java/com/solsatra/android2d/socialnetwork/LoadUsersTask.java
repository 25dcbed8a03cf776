/*
 * Runnable that holds a profile, a profile array and two strings until it runs on the UI thread.
 * It then passes them unchanged to loadUserProfiles of the network class chosen by
 * SocialNetworkDispatcher.networkType.
 */
package com.solsatra.android2d.socialnetwork;

final class LoadUsersTask implements Runnable {

    private SocialProfile user;
    private SocialProfile[] users;
    private String primaryText;
    private String secondaryText;

    LoadUsersTask(SocialProfile user, SocialProfile[] users, String primaryText, String secondaryText) {
        this.user = user;
        this.users = users;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    public final void run() {
        // networkType is read when the task runs, not when it is built, and values other than 1
        // and 4 drop the request.
        if (SocialNetworkDispatcher.networkType == 1) {
            SocialNetwork_Facebook.loadUserProfiles(user, users, primaryText, secondaryText);
        } else if (SocialNetworkDispatcher.networkType == 4) {
            SocialNetwork_Weibo.loadUserProfiles(user, users, primaryText, secondaryText);
        }
    }
}
