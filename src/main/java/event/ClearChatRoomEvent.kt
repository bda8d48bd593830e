package event

/** Posted when the history of one chat room was cleared; subscribers drop that room. */
class ClearChatRoomEvent(val roomId: String = "", val success: Boolean = true)
