/*
 * Drives ReadyApiProtocolNotificationMessageHandler from end to end: notifications are published
 * on the shared EventBus, and the one handler created for the class routes them to listeners
 * registered with or without a prefix. Registrations are static and shared by all tests, so each
 * test records what it adds, and removeListeners takes it off afterwards.
 */
package com.welvitro.ready.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.messages.ReadyApiProtocolNotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReadyApiProtocolNotificationMessageHandlerTest {

	private static final String VAULT = ReadyApiProtocolNotificationMessageHandler.VAULT_NOTIFICATION_PREFIX;

	private final List<BrowserEventListener> added = new ArrayList<>();

	@BeforeAll
	static void createHandler() {
		// Not held here: the handler registers itself on the bus, and one instance dispatches each message once.
		new ReadyApiProtocolNotificationMessageHandler();
	}

	@AfterEach
	void removeListeners() {
		// Without this, a listener from an earlier test would still receive the notifications
		// published by later tests.
		added.forEach(ReadyApiProtocolNotificationMessageHandler::removeListener);
	}

	@Test
	void prefixedListenerGetsMatchingNotificationsUntilItHandlesOne() {
		List<String> received = new ArrayList<>();
		AtomicBoolean handles = new AtomicBoolean();
		// ArrayList.add returns true, so the listener reports a notification as handled exactly
		// when handles is set.
		add("readyapi://cat/", notification -> received.add(notification) && handles.get());

		publish("readyapi://dog/feed");
		// Leading blanks, quotes and a trailing line break still match the prefix, and the
		// listener gets the string unchanged.
		publish(" \"readyapi://cat/feed?id=1\"\n");
		publish("readyapi://cat/feed?id=2");
		handles.set(true);
		// This one is handled, which removes the listener, so id=4 is never received; the dog
		// notification never matched.
		publish("readyapi://cat/feed?id=3");
		publish("readyapi://cat/feed?id=4");

		assertEquals(List.of(" \"readyapi://cat/feed?id=1\"\n", "readyapi://cat/feed?id=2", "readyapi://cat/feed?id=3"),
			received);
	}

	@Test
	void unmatchedNotificationsGoToListenersWithoutPrefixButReservedOnesDoNot() {
		List<String> general = new ArrayList<>();
		List<String> prefixed = new ArrayList<>();
		add(null, recorder(general));
		add("readyapi://cat/", recorder(prefixed));

		// The dog notification matches no prefix, so it falls to the general listener; the vault
		// one is reserved and reaches neither listener.
		publish("readyapi://dog/feed");
		publish(VAULT + "secret?id=1");

		assertEquals(List.of("readyapi://dog/feed"), general);
		assertEquals(List.of(), prefixed);
	}

	@Test
	void removeListenerDropsEveryRegistrationOfIt() {
		List<String> received = new ArrayList<>();
		BrowserEventListener listener = recorder(received);
		add(null, listener);
		add("readyapi://cat/", listener);

		// True because registrations existed; the second call below finds none and returns false.
		assertTrue(ReadyApiProtocolNotificationMessageHandler.removeListener(listener));
		publish("readyapi://cat/feed");
		publish("readyapi://dog/feed");

		assertEquals(List.of(), received);
		assertFalse(ReadyApiProtocolNotificationMessageHandler.removeListener(listener));
	}

	@Test
	void handlerKeepsReceivingAfterGarbageCollection() {
		List<String> received = new ArrayList<>();
		add("readyapi://cat/", recorder(received));

		// The test holds no reference to the handler, so this checks that it still dispatches
		// after a collection.
		System.gc();
		publish("readyapi://cat/feed");

		assertEquals(List.of("readyapi://cat/feed"), received);
	}

	/**
	 * A null prefix registers a general listener.
	 */
	private void add(String prefix, BrowserEventListener listener) {
		if (prefix == null) {
			ReadyApiProtocolNotificationMessageHandler.addListener(listener);
		} else {
			ReadyApiProtocolNotificationMessageHandler.addListener(prefix, listener);
		}
		added.add(listener);
	}

	/**
	 * Never reports a notification as handled, so it stays registered until it is removed.
	 */
	private static BrowserEventListener recorder(List<String> received) {
		return notification -> {
			received.add(notification);
			return false;
		};
	}

	private static void publish(String notification) {
		EventBus.getEventBus().publish(new ReadyApiProtocolNotificationMessage(notification));
	}
}
