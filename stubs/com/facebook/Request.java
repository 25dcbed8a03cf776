package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook SDK 3.x Graph request (a sign-in service that cannot be had): it is
 * answered from StandInGraph, at once, on the calling thread.
 */
public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.method = method;
		this.callback = callback;
	}

	public Response executeAndWait() {
		try {
			if (session == null || !session.isOpened())
				throw new FacebookException("Session is closed");
			return new Response(GraphObject.Factory.create(StandInGraph.answer(graphPath, parameters, method)), null);
		} catch (FacebookException e) {
			return new Response(null, new FacebookRequestError(e));
		}
	}

	public void executeAsync() {
		Response response = executeAndWait();
		if (callback != null)
			callback.onCompleted(response);
	}
}
