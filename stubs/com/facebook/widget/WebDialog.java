package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3.x feed dialog (a sign-in service that cannot be had): the player
 * shares at once, so the story goes to the player's feed; without an open session the dialog is
 * cancelled.
 */
public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Session session;
	private final Bundle parameters;
	private OnCompleteListener listener;

	private WebDialog(Session session, Bundle parameters) {
		this.session = session;
		this.parameters = parameters;
	}

	public static class FeedDialogBuilder {
		private final WebDialog dialog;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			dialog = new WebDialog(session, parameters);
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			dialog.listener = listener;
			return this;
		}

		public WebDialog build() {
			return dialog;
		}
	}

	public void show() {
		if (session == null || !session.isOpened()) {
			listener.onComplete(null, new FacebookOperationCanceledException("Closed"));
			return;
		}
		Response response = new Request(session, "me/feed", parameters, HttpMethod.POST, null).executeAndWait();
		if (response.getError() != null) {
			listener.onComplete(null, response.getError().getException());
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", (String) response.getGraphObject().getProperty("id"));
		listener.onComplete(values, null);
	}
}
