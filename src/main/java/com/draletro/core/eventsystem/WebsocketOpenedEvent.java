package com.draletro.core.eventsystem;

/** Posted when the control websocket has opened. */
public class WebsocketOpenedEvent {
}
