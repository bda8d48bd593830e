package event

/** Posted when a new handshake configuration was stored. */
class HandShakingConfigEvent
