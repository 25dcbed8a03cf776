/*
 * Receives the result of loading the current Weibo user: b logs the failure, while cE builds a
 * SocialProfile from the response text, stores it, and only then marks the user as loaded.
 */
package com.solsatra.android2d.socialnetwork;

final class LoadCurrentUserListener implements com.e.a.a.b.g {
    @Override // com.e.a.a.b.g
    public final void b(com.e.a.a.j error) {
        System.out.println("Weibo : loadCurrentUser Error : " + error);
    }

    @Override // com.e.a.a.b.g
    public final void cE(String response) {
        SocialNetwork_Weibo.currentUser = new SocialProfile(response);
        SocialNetwork_Weibo.setUserLoaded(true);
        System.out.println("Weibo : loadCurrentUser success!");
    }
}
