/*
 * Implements every ImageCallback method with an empty body, so a subclass can override only the
 * end, progress or error events it needs.
 */
package com.cyrivel.muniu.util.image;

public class ImageAdapter implements ImageCallback {

	@Override
	public void onEnd(String path) {
		
	}

	@Override
	public void onProgress(long progress, long total) {
		
	}

	@Override
	public void onException(Exception e) {
		
	}

	@Override
	public void onEndWhileMainThread(String path) {
		
	}

	@Override
	public void onProgressWhileMainThread(long progress, long total) {
		
	}

	@Override
	public void onExceptionWhileMainThread(Exception e) {
		
	}

}
