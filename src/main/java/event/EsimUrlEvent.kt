package event

/** Posted when the eSIM store address changed (after a handshake): the eSIM page loads it again. */
class EsimUrlEvent(val url: String = "")
