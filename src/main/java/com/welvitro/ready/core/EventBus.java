package com.welvitro.ready.core;

import com.welvitro.ready.core.event.ReadyApiMessage;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.error.IPublicationErrorHandler;

/**
 * The application's one message bus. A registered object has its {@code @Handler} methods called, on the publishing
 * thread, with every published message of their parameter type.
 */
public class EventBus {

	private static final EventBus EVENT_BUS = new EventBus();

	private final MBassador<ReadyApiMessage> bus = new MBassador<>(new IPublicationErrorHandler.ConsoleLogger(true));

	public static EventBus getEventBus() {
		return EVENT_BUS;
	}

	public void register(Object listener) {
		bus.subscribe(listener);
	}

	public void publish(ReadyApiMessage message) {
		bus.publish(message);
	}
}
