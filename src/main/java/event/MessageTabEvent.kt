package event

/** Asks the main screen to show the message tab. */
class MessageTabEvent
