package event

/** A status change posted by the web pages (e.g. 2 = eSIM purchase finished). */
class StatusEvent(val status: Int)
