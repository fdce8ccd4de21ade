/*
 * Stand-in for the Facebook SDK 3: no Facebook server is reached. A photo upload is answered on
 * the main thread: with an open session holding publish_actions the post is kept and answered
 * with no error, else with an error.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private static final List<Bundle> posts = new ArrayList<Bundle>();
	private Session session;
	private Bundle parameters = new Bundle();
	private Callback callback;

	/** The posts kept so far, each with its "picture" and "name". */
	public static List<Bundle> getPosts() {
		return posts;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Request request = new Request();
		request.session = session;
		request.parameters.putParcelable("picture", image);
		request.callback = callback;
		return request;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response;
				if (session != null && session.isOpened()
						&& session.getPermissions().contains("publish_actions")) {
					posts.add(parameters);
					response = new Response(null);
				} else {
					response = new Response(new FacebookRequestError(
							"Posting needs an open session with publish_actions."));
				}
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}
}
