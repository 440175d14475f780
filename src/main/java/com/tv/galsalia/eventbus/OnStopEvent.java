package com.tv.galsalia.eventbus;

/** Stops the threads and animations that listen for it. */
public class OnStopEvent {
}
