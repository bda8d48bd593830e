package event

/**
 * Posted on the default EventBus when the account registers (true) or logs out locally (false).
 * Subscribers read the flag under several names; all of them give the same value.
 */
class RegisterEvent(val success: Boolean) {
    val isRegistered: Boolean
        get() = success

    val isRegister: Boolean
        get() = success

    val isSuccess: Boolean
        get() = success

    fun isLoggedIn(): Boolean = success
}
