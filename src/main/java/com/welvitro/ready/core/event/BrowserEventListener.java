package com.welvitro.ready.core.event;

/**
 * Offered protocol notifications by {@link ReadyApiProtocolNotificationMessageHandler}.
 */
public interface BrowserEventListener {

	/**
	 * @param notification the notification as it was published
	 * @return {@code true} if the listener has handled it, which removes the listener
	 */
	boolean onNotification(String notification);
}
