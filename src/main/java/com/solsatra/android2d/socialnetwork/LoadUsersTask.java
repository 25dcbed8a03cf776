package com.solsatra.android2d.socialnetwork;

final class LoadUsersTask implements Runnable {

    private SocialProfile user;
    private SocialProfile[] users;
    private String primaryText;
    private String secondaryText;

    LoadUsersTask(SocialProfile _user, SocialProfile[] _users, String _primaryText, String _secondaryText) {
        user = _user;
        users = _users;
        primaryText = _primaryText;
        secondaryText = _secondaryText;
    }

    /**
     * Runs on the UI thread and passes the profiles and both texts to whichever network is active
     * then; any other type does nothing.
     */
    @Override
    public final void run() {
        if (SocialNetworkDispatcher.networkType == 1) {
            SocialNetwork_Facebook.loadUserProfiles(user, users, primaryText, secondaryText);
        } else if (SocialNetworkDispatcher.networkType == 4) {
            SocialNetwork_Weibo.loadUserProfiles(user, users, primaryText, secondaryText);
        }
    }
}
