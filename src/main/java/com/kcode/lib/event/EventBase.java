package com.kcode.lib.event;

/**
 * A message on the event bus, told apart by its code.
 */
public class EventBase {
    private final int code;

    public EventBase(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
