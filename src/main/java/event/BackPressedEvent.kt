package event

/** Posted when a message screen is left with the back key. */
class BackPressedEvent
