/*
 * Maps the outcome of a Facebook feed dialog to the same ScreenDispatch codes used for wall posts:
 * 0 posted, 1 cancelled, 2 error.
 */
package com.solsatra.android2d.socialnetwork;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.solsatra.android.GAND.GloftWAMF.ScreenDispatch;

final class PublishDialogListener implements WebDialog.OnCompleteListener {
    @Override // com.facebook.widget.WebDialog.OnCompleteListener
    public final void onComplete(Bundle bundle, FacebookException facebookException) {
        if (facebookException == null) {
            // With no exception, a post_id in the bundle marks a real post; without one the dialog
            // closed without posting, so it counts as a cancel.
            if (bundle.getString("post_id") != null) {
                ScreenDispatch.dispatchPrimary(0, "Posted story");
                return;
            } else {
                ScreenDispatch.dispatchPrimary(1, "Publish cancelled");
                return;
            }
        }
        // A cancel exception also reports 1; any other exception reports 2.
        if (facebookException instanceof FacebookOperationCanceledException) {
            ScreenDispatch.dispatchPrimary(1, "Publish cancelled");
        } else {
            ScreenDispatch.dispatchPrimary(2, "Error posting story");
        }
    }
}
