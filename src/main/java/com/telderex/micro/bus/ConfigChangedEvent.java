package com.telderex.micro.bus;

/**
 * Sticky EventBus event: the running mode or download source of the micro app changed.
 */
public class ConfigChangedEvent {
}
