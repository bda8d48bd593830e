package event

/** Posted with the number of unread messages / missed calls for the tab badge. */
class MissedCallEvent(val count: Int)
