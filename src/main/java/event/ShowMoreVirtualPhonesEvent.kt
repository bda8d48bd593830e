package event

/** Posted when the "more virtual numbers" entry is shown or hidden. */
class ShowMoreVirtualPhonesEvent(val show: Boolean)
