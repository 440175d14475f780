package com.tv.galsalia.eventbus;

/** Back was pressed in a host activity that lets its fragments handle it. */
public class OnBackPressedEvent {
}
