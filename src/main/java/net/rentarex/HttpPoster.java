/*
 * Posts a JSON body over HTTP on a shared thread pool and reports back on the main thread. The
 * worker does the blocking I/O, then wraps the outcome in a Message with what 0 for the body text
 * or 1 for an exception. It sends that Message to a new ResultHandler bound to the context's main
 * looper.
 */
package net.rentarex;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpPoster {
	/**
	 * Shared by all calls; a cached pool creates threads on demand and reuses idle ones, so
	 * concurrent posts do not queue behind each other.
	 */
	public static ExecutorService executor = Executors.newCachedThreadPool();

	public static void postJson(final Context context, final String url,
								final String parames, final HttpCallback callback)
	{
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL urlGet = new URL(url);
					conn = (HttpURLConnection) urlGet.openConnection();
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					// Connect and read each time out after 5 seconds, which surfaces as an
					// IOException in the catch below.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);

					PrintWriter out = new PrintWriter(conn.getOutputStream());
					out.write(parames);
					out.flush();
					out.close();

					if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
						InputStream is = conn.getInputStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "UTF-8"));
						String line;
						StringBuilder response = new StringBuilder();
						// readLine strips line breaks, so a body of a\nb reaches the callback as
						// ab.
						while ((line = reader.readLine()) != null) {
							response.append(line);
						}
						reader.close();
						is.close();
						ResultHandler resultHandler = new ResultHandler(context, callback);
						Message msg = Message.obtain();
						msg.obj = response.toString();
						msg.what = 0;
						resultHandler.handler.sendMessage(msg);
					} else {
						// Any status other than 200, even another 2xx, is reported as a failure
						// carrying the code.
						ResultHandler resultHandler = new ResultHandler(context, callback);
						NetworkErrorException error =
								new NetworkErrorException("response err code:" + conn.getResponseCode());
						Message msg = Message.obtain();
						msg.obj = error;
						msg.what = 1;
						resultHandler.handler.sendMessage(msg);
					}
				} catch (IOException e) {
					// Only this path checks for a callback; runtime exceptions are not caught and
					// end the task with no callback.
					if (callback != null) {
						ResultHandler resultHandler = new ResultHandler(context, callback);
						Message msg = Message.obtain();
						msg.obj = e;
						msg.what = 1;
						resultHandler.handler.sendMessage(msg);
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}
}
