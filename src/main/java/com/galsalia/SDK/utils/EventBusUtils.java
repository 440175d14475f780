/*
 * Thin wrapper over the default greenrobot EventBus; registerMyEventBus skips subscribers already
 * registered, so calling it twice is harmless, while unregister has no such check.
 */
package com.galsalia.SDK.utils;

import de.greenrobot.event.EventBus;

/**
 * Posts events to the app's default EventBus, where the screens that show them are registered.
 */
public class EventBusUtils {

	public void post(Object event) {
		EventBus.getDefault().post(event);
	}

	public void registerMyEventBus(Object subscriber) {
		if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
	}

	public void unRegisterMyEventBus(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}
}
