// Stand-in for AndroidEventBus's org.simple.eventbus.ThreadMode (not served by any registry):
// where a subscriber method runs.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main (UI) thread. */
    MAIN,
    /** On the thread that posted the event. */
    POST,
    /** On a background thread. */
    ASYNC
}
