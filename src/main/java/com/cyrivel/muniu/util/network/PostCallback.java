/*
 * Declares the events a request reports: completion, progress as total and current counts, and
 * failure, each in a plain and a main-thread form.
 */
package com.cyrivel.muniu.util.network;

import com.cyrivel.muniu.entity.protocol.BaseProtocol;

public interface PostCallback {
	public void onEnd(BaseProtocol pro);

	public void onEndWhileMainThread(BaseProtocol pro);

	public void onProgress(long total, long cur);

	public void onProgressWhileMainThread(long total, long cur);

	public void onException(BaseProtocol pro);

	public void onExceptionWhileMainThread(BaseProtocol pro);
}
