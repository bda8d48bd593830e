package event

/** Asks the web page on screen to load the given url. */
class LoadUrlEvent(val url: String)
