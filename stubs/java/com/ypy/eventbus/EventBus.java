/*
 * Stand-in for com.ypy.eventbus.EventBus (an EventBus build that is not served by any package
 * registry). It hands every call on to de.greenrobot:eventbus 2.4.0, which finds subscriber
 * methods by name (onEvent, onEventMainThread, onEventBackgroundThread, onEventAsync) just as
 * the subscribers here are written.
 */
package com.ypy.eventbus;

public class EventBus {

	private static volatile EventBus defaultInstance;

	private final de.greenrobot.event.EventBus bus;

	private EventBus(de.greenrobot.event.EventBus bus) {
		this.bus = bus;
	}

	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());
				}
			}
		}
		return defaultInstance;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
