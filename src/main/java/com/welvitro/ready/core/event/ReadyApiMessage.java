package com.welvitro.ready.core.event;

/**
 * A message that can be published on the {@link com.welvitro.ready.core.EventBus}.
 */
public interface ReadyApiMessage {
}
