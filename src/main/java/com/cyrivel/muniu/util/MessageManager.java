/*
 * Keeps one process-wide map of unread push messages, and posts each change on EventBus so that
 * listeners can recount.
 */
package com.cyrivel.muniu.util;

import com.cyrivel.muniu.entity.BaseNotify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/**
 * Unread push messages, keyed by pushID (which matches a message's p_sid). Every change is posted
 * on EventBus so the tab badges update.
 */
public class MessageManager {

	private static MessageManager instance = new MessageManager();

	public Map<Integer, MessageEvent> msgMap = new ConcurrentHashMap<Integer, MessageEvent>();

	public static MessageManager getInstance() {
		return instance;
	}

	public void addMsg(MessageEvent event) {
		// A message whose pushID is already present replaces the old one and is still posted.
		msgMap.put(event.pushID, event);
		EventBus.getDefault().post(event);
	}

	public void delMsg(MessageEvent event) {
		// Removing a pushID that is not in the map posts nothing.
		if (msgMap.remove(event.pushID) != null) {
			EventBus.getDefault().post(event);
		}
	}

	public void clearMsg() {
		msgMap.clear();
		// The clear is posted as an event with pushID 0 and no data.
		EventBus.getDefault().post(new MessageEvent(0));
	}

	public static class MessageEvent {
		public int pushID;
		public BaseNotify.DataInfo data;

		public MessageEvent(BaseNotify.DataInfo data) {
			this.data = data;
			this.pushID = data.custom_content.pushID;
		}

		public MessageEvent(int pushID) {
			this.pushID = pushID;
		}
	}
}
