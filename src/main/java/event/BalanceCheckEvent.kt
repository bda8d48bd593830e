package event

/**
 * Posted when the balance changed. needAnimation = true asks subscribers to fetch the balance
 * again (shouldRefresh); false means the stored balance is current (isSuccess).
 */
class BalanceCheckEvent(val needAnimation: Boolean = false) {
    val isSuccess: Boolean
        get() = !needAnimation

    fun shouldRefresh(): Boolean = needAnimation
}
