/*
 * Runnable that carries a data-load request to the UI thread and then forwards it to the network
 * class chosen by SocialNetworkDispatcher.networkType.
 */
package com.solsatra.android2d.socialnetwork;

final class LoadDataTask implements Runnable {

    private int type;
    private int page;
    private int count;

    LoadDataTask(int type, int page, int count) {
        this.type = type;
        this.page = page;
        this.count = count;
    }

    @Override
    public final void run() {
        // Type 4 ignores type, page and count and reloads friends; any other type does nothing.
        if (SocialNetworkDispatcher.networkType == 1) {
            SocialNetwork_Facebook.loadData(type, page, count);
        } else if (SocialNetworkDispatcher.networkType == 4) {
            SocialNetwork_Weibo.loadFriends();
        }
    }
}
