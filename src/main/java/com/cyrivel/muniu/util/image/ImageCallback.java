/*
 * Declares upload events; end, progress and exception each come in an upload-thread form and a
 * form posted to the main thread.
 */
package com.cyrivel.muniu.util.image;

public interface ImageCallback {
	public void onEnd(String path);

	public void onProgress(long progress, long total);

	public void onException(Exception e);

	public void onEndWhileMainThread(String path);

	public void onProgressWhileMainThread(long progress, long total);

	public void onExceptionWhileMainThread(Exception e);
}
