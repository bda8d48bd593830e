package adapter

/**
 * One row type of a MultiTypeAdapter: its layout, which items it shows, and how it fills a row.
 * The item check and the binding may be written under either name (isForViewType / isViewType,
 * convert / bindView).
 */
interface ItemViewDelegate<T> {

    fun getLayoutId(): Int

    fun isForViewType(item: T, position: Int): Boolean = isViewType(item, position)

    fun isViewType(item: T, position: Int): Boolean = false

    fun convert(holder: AdapterViewHolder, item: T, position: Int) = bindView(holder, item, position)

    fun bindView(holder: AdapterViewHolder, item: T, position: Int) {}
}
