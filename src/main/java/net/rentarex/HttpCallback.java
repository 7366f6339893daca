/*
 * Receives the outcome of an HttpPoster request: either the response body text or the exception.
 */
package net.rentarex;

public interface HttpCallback {
	void onSuccess(String result);

	void onFailure(Exception e);
}
