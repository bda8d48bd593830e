package event

/**
 * Posted when the balance changed. needAnimation = true asks subscribers to fetch the balance
 * again (shouldRefresh); false means the stored balance changed, and subscribers show it again.
 * isSuccess is the same flag, as the posters pass it.
 */
class BalanceCheckEvent(val needAnimation: Boolean = false) {
    val isSuccess: Boolean
        get() = needAnimation

    fun shouldRefresh(): Boolean = needAnimation
}
