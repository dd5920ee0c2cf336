package com.draletro.core.eventsystem;

/** Base of the network events; subscribers of it also get NetworkChangedEvent. */
public class NetworkEvent {
}
