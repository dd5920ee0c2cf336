package com.draletro.core.eventsystem;

/** Posted when the player surface has been created. */
public class SurfaceCreatedEvent {
}
