package com.normerio.wetext.event.model;

/** A message to show to the user in an alert, posted on the EventBus. */
public class AlertEvent {
    private final String message;

    public AlertEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
