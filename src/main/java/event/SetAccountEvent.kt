package event

/** Posted when an existing account has been set to a verified phone (or the attempt ended). */
class SetAccountEvent(val isSuccess: Boolean)
