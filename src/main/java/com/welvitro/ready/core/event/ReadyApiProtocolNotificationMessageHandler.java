package com.welvitro.ready.core.event;

import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.messages.ReadyApiProtocolNotificationMessage;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.engio.mbassy.listener.Handler;
import net.engio.mbassy.listener.Listener;
import net.engio.mbassy.listener.References;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes {@link ReadyApiProtocolNotificationMessage}s to the registered {@link BrowserEventListener}s.
 * <p>
 * A listener may register with a {@code prefix}; it is then offered only notifications that start with that prefix.
 * Notifications matching no registered prefix are offered to the listeners registered without one, unless they start
 * with a reserved prefix, in which case they are ignored.
 * A listener is removed once it reports a notification as handled.
 */
@Listener(references = References.Strong)
public class ReadyApiProtocolNotificationMessageHandler {

	private record Registration(String prefix, BrowserEventListener listener) {
		boolean matches(String notification) {
			// A null prefix never matches, so listeners without a prefix are reached only through
			// the fallback in dispatch.
			return prefix != null && notification.startsWith(prefix);
		}
	}

	private static final Logger LOG = LoggerFactory.getLogger(ReadyApiProtocolNotificationMessageHandler.class);
	public static final String VAULT_NOTIFICATION_PREFIX = "readyapi://vault/";
	static final List<String> RESERVED_PREFIXES = List.of(VAULT_NOTIFICATION_PREFIX);
	/**
	 * Shared by every instance and every caller. Copy-on-write lets dispatch remove entries while
	 * other threads add or remove, and each stream works on a snapshot.
	 */
	private static final List<Registration> REGISTRATIONS = new CopyOnWriteArrayList<>();

	/**
	 * All instances feed the same static list, so each registered instance dispatches every
	 * message once more.
	 */
	public ReadyApiProtocolNotificationMessageHandler() {
		EventBus.getEventBus().register(this);
	}

	@Handler
	public void handleLicenseFromBrowserMessage(ReadyApiProtocolNotificationMessage message) {
		dispatch(message.notification());
	}

	static void dispatch(String notification) {
		// Surrounding whitespace and quotes are stripped only for matching; listeners still
		// receive the untouched notification. A null notification becomes empty.
		var trimmed = StringUtils.strip(Objects.toString(notification, ""), " \t\r\n\"");
		List<Registration> targets = REGISTRATIONS.stream()
			.filter(registration -> registration.matches(trimmed))
			.toList();
		// Reserved notifications are never offered to listeners registered without a prefix
		if (targets.isEmpty()) {
			// A reserved notification with no waiting prefixed listener is dropped rather than
			// offered to the general listeners.
			if (RESERVED_PREFIXES.stream().anyMatch(trimmed::startsWith)) {
				LOG.debug("No listener is waiting for the ReadyAPI notification '{}'; ignoring it",
					StringUtils.substringBefore(trimmed, "?"));
				return;
			}
			targets = REGISTRATIONS.stream()
				.filter(registration -> registration.prefix() == null)
				.toList();
		}
		// targets is a fixed list, so every target is offered the notification even after an
		// earlier one handled it and was removed.
		for (var registration : targets) {
			if (registration.listener().onNotification(notification)) {
				// Removes the first equal record (same prefix and same listener), so a duplicate
				// registration stays for later notifications.
				REGISTRATIONS.remove(registration);
			}
		}
	}

	/**
	 * Registers a listener with no sub-URL constraint; it is offered every notification that does not match a
	 * registered {@link #addListener(String, BrowserEventListener) prefix} and does not start with a reserved prefix.
	 *
	 * @param listener the listener
	 */
	public static void addListener(BrowserEventListener listener) {
		REGISTRATIONS.add(new Registration(null, listener));
	}

	/**
	 * Registers a listener for the notification whose full sub-URL (including any query suffix) begins with
	 * {@code prefix}.
	 * The listener is only offered such notifications and is removed once it reports one as handled.
	 *
	 * @param prefix   the sub-URL prefix to match, e.g. {@code readyapi://cat/feed?id=42}
	 * @param listener the listener
	 */
	public static void addListener(String prefix, BrowserEventListener listener) {
		REGISTRATIONS.add(new Registration(Objects.requireNonNull(prefix), listener));
	}

	/**
	 * Removes a previously registered listener.
	 *
	 * @param listener the listener to remove
	 * @return {@code true} if it was registered
	 */
	public static boolean removeListener(BrowserEventListener listener) {
		// Matches by identity and drops every registration of this listener, with or without a
		// prefix.
		return REGISTRATIONS.removeIf(registration -> registration.listener() == listener);
	}
}
