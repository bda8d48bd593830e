package event

/** Posted when the cloud contacts changed. */
class CloudChangedEvent
