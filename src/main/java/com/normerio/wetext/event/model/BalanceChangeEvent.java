package com.normerio.wetext.event.model;

/**
 * The legacy program's signal event: posted on the EventBus under a tag ("balance_change",
 * "centerFragment_showCall", "rightFragment_init", ...) that says what changed; it carries nothing.
 */
public class BalanceChangeEvent {
    public BalanceChangeEvent() {
    }
}
