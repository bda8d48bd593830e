package event

/**
 * A command for the main screen: action code (2 = eSIM page finished, 3 = open the buy-plan page)
 * with an optional JavaScript command string. The string is set as data, command or action.
 */
class ActionEvent(val code: Int) {
    var command: String? = null

    var action: String?
        get() = command
        set(value) {
            command = value
        }

    fun setData(data: String?) {
        command = data
    }

    fun getData(): String? = command
}
