package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * A protocol notification, such as {@code readyapi://vault/...}, to be published on the
 * {@link com.welvitro.ready.core.EventBus}.
 */
public record ReadyApiProtocolNotificationMessage(String notification) implements ReadyApiMessage {
}
