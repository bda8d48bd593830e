/*
 * A dialog builder lists phone country codes under a header with a search box, and confirming
 * reports the chosen code through listener and closes the dialog. Text typed into the search box
 * is debounced on handler before filterPhones keeps the codes that contain it and hands them to
 * the adapter. Tapping a row writes its code into the outer selectedPhone. The adapter compares
 * rows against that value to highlight one and to recompute selectedIndex for every new list.
 * initListeners reads headView, which only getHeaderView assigns, so it must run after it.
 */
package com.normerio.widget

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import app.binding.CountryCodeHeadBinding
import app.binding.CountryCodeItemBinding
import app.binding.ItemListBinding
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseRecyclerAdapter
import com.normerio.base.BaseViewHolder
import com.normerio.utils.ResUtils
import com.normerio.widget.customDialogBuilder.BaseDialogBuilder

class CountryCodePopup(activity: BaseActivity, private val listener: ResultCallback<String>, private val phoneList: List<String>, private var selectedPhone: String):BaseDialogBuilder<ItemListBinding>(activity) {

    private val layoutManager = WrapContentLinearLayoutManager(activity)
    private val adapter = CountryCodeAdapter(activity)
    private lateinit var headView:CountryCodeHeadBinding
    var searchText: String = ""
    /**
     * The no-argument Handler posts to the looper of the thread that builds the popup.
     */
    private val handler = Handler()
    private val searchRunnable = Runnable {
        filterPhones()
    }

    override fun getHeaderView(): View? {
        headView = CountryCodeHeadBinding.inflate(activity.layoutInflater)
        return headView.root
    }

    override fun initListeners() {
        // The cancel button is hidden here but still wired, so making it visible is enough to
        // enable it.
        headView.cancelButton.visibility = View.GONE
        headView.cancelButton.setOnClickListener { onCancelClick(it) }
        headView.titleText.setText(ResUtils.getString(R.string.code_list_title))
        headView.hintText.setText(ResUtils.getString(R.string.code_list_hint))
        headView.confirmButton.setOnClickListener { onConfirmClick(it) }
        headView.clearButton.setOnClickListener { onClearClick(it) }
        view.itemList.layoutManager = layoutManager
        adapter.setItems(phoneList)
        view.itemList.adapter = adapter
        headView.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                searchText = s.toString()
                headView.clearButton.visibility = if (TextUtils.isEmpty(searchText)) View.INVISIBLE else View.VISIBLE
                // onTextChanged has already removed any pending search, so filterPhones runs only
                // after a 100 ms pause. Typing "86" quickly filters once, not twice.
                handler.postDelayed(searchRunnable, 100)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handler.removeCallbacks(searchRunnable)
            }
        })
        headView.searchInput.imeOptions = EditorInfo.IME_ACTION_DONE
        headView.searchInput.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            onEditorAction(v, actionId, event)
        }
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dialog?.dismiss()
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // If no row was tapped, this reports the code passed in at construction.
        listener.onResult(selectedPhone)
        dialog?.dismiss()
    }

    private fun onClearClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Clearing the box also fires the watcher, which filters with empty text and restores the
        // full list, because every string contains "".
        headView.searchInput.setText("")
        searchText = ""
    }

    private fun onEditorAction(v: TextView, actionId: Int, @Suppress("UNUSED_PARAMETER") event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val imeManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imeManager.hideSoftInputFromWindow(v.windowToken, 0)
            // Returning true consumes the Done action so the editor does not handle it further.
            return true
        }
        return false
    }

    override fun createView(layoutInflater: LayoutInflater): ItemListBinding {
        return ItemListBinding.inflate(layoutInflater)
    }

    override fun isFillContent(): Boolean {
        return false
    }

    override fun getOnDismissListener(): PopupWindow.OnDismissListener? {
        return PopupWindow.OnDismissListener { onDismissed() }
    }

    private fun onDismissed() {

    }

    private fun filterPhones() {
        val list: MutableList<String> = ArrayList()
        for (country in phoneList) {
            // The match is a plain case-sensitive substring test, so "1" matches both "1" and
            // "61".
            if (country.contains(searchText)) {
                list.add(country)
            }
        }
        // The hint turns into the empty-result message when nothing matches and switches back once
        // something does.
        headView.hintText.setText(if (list.isEmpty()) ResUtils.getString(R.string.code_list_empty) else ResUtils.getString(R.string.code_list_hint))
        adapter.setItems(list)
    }

    inner class CountryCodeAdapter(activity: BaseActivity): BaseRecyclerAdapter<CountryCodeViewHolder, List<String>>(activity) {
        /**
         * Position of the highlighted row in the current list, or -1 when the selected code is not
         * in it.
         */
        private var selectedIndex = -1

        override fun bindItem(holder: CountryCodeViewHolder, position: Int,  itemViewType: Int) {
            val data = data!![position]
            val selectListener = object : ResultCallback<String>{
                override fun onResult(result: String) {
                    selectedPhone = result
                    // position is captured when the row is bound. A repeat tap on the same row
                    // redraws nothing; otherwise only the old and new rows are refreshed.
                    if (selectedIndex != position) {
                        val prevSelectedIndex = selectedIndex
                        selectedIndex = position
                        notifyItemChanged(prevSelectedIndex)
                        notifyItemChanged(selectedIndex)
                    }
                }
            }
            // The highlight is decided by value, not by selectedIndex, so it follows the selected
            // code through filtering.
            holder.bind(data, selectListener, this.data!![position] == selectedPhone)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryCodeViewHolder {
            return CountryCodeViewHolder(activity, CountryCodeItemBinding.inflate(LayoutInflater.from(activity)))
        }

        override fun getItemCount(): Int {
            return data!!.size
        }

        /**
         * The loop keeps resetting to -1 until it finds the first match. With ["1","86"] and
         * selectedPhone "86", i=0 sets -1 and i=1 sets 1, then it stops.
         */
        fun setItems(data: List<String>) {
            if (data.size > 0) {
                for (i in data.indices) {
                    if (data[i] == selectedPhone) {
                        selectedIndex = i
                        break
                    } else {
                        selectedIndex = -1
                    }
                }
            } else {
                selectedIndex = -1
            }
            setDataAndNotify(data)
        }
    }

    inner class CountryCodeViewHolder(activity: BaseActivity, view: CountryCodeItemBinding): BaseViewHolder<CountryCodeItemBinding>(activity, view) {
        fun bind(data: String, listener: ResultCallback<String>, selected: Boolean) {
            // The "+" is added for display only; results carry the bare code.
            itemBinding.codeItem.text = "+$data"
            itemBinding.codeItem.setOnClickListener {
                listener.onResult(data)
            }
            itemBinding.codeItem.setShowState(selected)
        }
    }
}
