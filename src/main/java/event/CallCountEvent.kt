package event

/** Posted when the call log changed: the recent calls are loaded again. */
class CallCountEvent
