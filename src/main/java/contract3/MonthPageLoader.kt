/*
 * Declares loading of one month, keyed by ym, with nextPage given as a string.
 */
package contract3

interface MonthPageLoader {
    fun loadMonth(ym: String, nextPage: String)
}
