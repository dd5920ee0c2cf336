/*
 * An immutable request whose type selects the branch that GameFlowManager.handleEvent takes.
 */
package com.draletro.core.eventsystem;

/**
 * Game-flow request posted by SdkManager and handled by GameFlowManager.
 */
public class FlowEvent {
    public enum Type {STARTPLAY, STARTDIRECTCONNECT, PREPARE}

    public final Type type;

    public FlowEvent(Type type) {
        this.type = type;
    }
}
