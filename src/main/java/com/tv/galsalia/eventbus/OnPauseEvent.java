/*
 * Immutable: the flag is fixed when posted, so every listener sees one value.
 */
package com.tv.galsalia.eventbus;

/** Pauses (true) or resumes (false) the threads that listen for it. */
public class OnPauseEvent {

	private final boolean pause;

	public OnPauseEvent(boolean pause) {
		this.pause = pause;
	}

	public boolean isPause() {
		return pause;
	}
}
