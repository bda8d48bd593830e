package event

/** Posted when new messages arrived and the message list should be loaded again. */
class ReCheckMessageEvent(val roomId: String = "", val success: Boolean = true)
