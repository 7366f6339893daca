/*
 * Routes an HttpPoster outcome to its callback on the main thread: each instance owns a Handler on
 * the context's main looper that dispatches by the message's what code.
 */
package net.rentarex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResultHandler {
	public Handler handler;

	public ResultHandler(Context context, final HttpCallback callback) {
		Looper looper = context.getMainLooper();
		handler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 0 carries the response text, what 1 carries the exception
				if (msg.what == 0) {
					callback.onSuccess(msg.obj.toString());
				} else if (msg.what == 1) {
					callback.onFailure((Exception) msg.obj);
				}
			}
		};
	}
}
