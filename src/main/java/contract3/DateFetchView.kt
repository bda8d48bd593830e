/*
 * Declares a paging request keyed by a date string and a page number, and does not extend MvpView.
 */
package contract3

interface DateFetchView {
    fun loadDatePage(date: String, pageNo: Int)
}
