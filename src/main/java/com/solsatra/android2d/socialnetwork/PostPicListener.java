/*
 * Logs the outcome of posting a picture to Weibo, using b for the failure value and cE for the
 * success response.
 */
package com.solsatra.android2d.socialnetwork;

final class PostPicListener implements com.e.a.a.b.g {
    @Override // com.e.a.a.b.g
    public final void b(com.e.a.a.j error) {
        System.out.println("Weibo : postPicBinToWall Error : " + error);
    }

    @Override // com.e.a.a.b.g
    public final void cE(String response) {
        System.out.println("Weibo : postPicBinToWall success : " + response);
    }
}
