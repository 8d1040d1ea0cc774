package com.ixvimex.commonsdk.base.eventbus;

/**
 * The one EventBus message type: an event code (see EventCode) and an optional payload.
 */
public class EventBusCarrier {
    private int eventType;
    private Object object;

    public static EventBusCarrier create(int eventType) {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(eventType);
        return carrier;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
