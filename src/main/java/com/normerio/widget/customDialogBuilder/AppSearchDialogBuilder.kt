/*
 * Builds a bottom dialog with a search bar above a list of apps. Each search result from
 * SearchFilter replaces the contents of selectedApps in place and then refreshes the AppAdapter,
 * which shows that same list. createDialog wires the filter before it creates the adapter. The
 * filter's callback only reaches the adapter when it runs, so results must arrive after
 * createDialog has assigned it. Pressing Done on the keyboard only hides the keyboard.
 */
package com.normerio.widget.customDialogBuilder

import android.content.Context
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.binding.DialogSearchBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.App
import com.normerio.ui.adapter.AppAdapter
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.SearchFilter
import com.normerio.widget.BottomDialog
import com.normerio.widget.ValueListener
import com.normerio.widget.WrapContentLinearLayoutManager

class AppSearchDialogBuilder(private val context: Context, private var apps: List<App>, private var onClickCallback: ValueListener<App>) {
    /**
     * This is the one list the adapter displays. It is changed in place rather than replaced, so
     * the adapter sees each filter result without being rebuilt.
     */
    private val selectedApps: MutableList<App> = mutableListOf()
    private lateinit var adapter: AppAdapter
    private lateinit var searchHelper: SearchFilter<App>

    /**
     * Returns true only for IME_ACTION_DONE, which consumes the action after hiding the keyboard;
     * any other action returns false so the default editor handling still runs.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
        return false
    }

    fun createDialog(): BottomDialog {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog = BottomDialog(context, R.style.DialogTheme)
        val content = DialogSearchBinding.inflate(inflater)

        content.searchBar.search.inputType = InputType.TYPE_CLASS_TEXT
        content.searchBar.search.hint = ResourceUtils.helper.getString(R.string.search_hint)
        content.searchBar.search.imeOptions = EditorInfo.IME_ACTION_DONE
        content.searchBar.search.setOnEditorActionListener { view, actionId, keyEvent -> onEditorAction(view, actionId, keyEvent) }

        LogUtils.i(apps)
        // Seeds the visible list with every app, so the dialog shows the full list before anything
        // is typed.
        selectedApps.addAll(apps)
        searchHelper = SearchFilter("", content.searchBar, apps, AppSearchFilter()) {
            selectedApps.clear()
            selectedApps.addAll(it)
            adapter.notifyDataSetChanged()
        }

        val lv = content.recyclerView
        // The context is cast to BaseActivity, so this builder must be constructed with an
        // activity of that type or a ClassCastException is thrown here.
        adapter = AppAdapter(context as BaseActivity, selectedApps, onClickCallback)
        lv.layoutManager = WrapContentLinearLayoutManager(context)
        lv.setHasFixedSize(true)

        lv.adapter = adapter

        dialog.addContentView(content.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        return dialog
    }

    class AppSearchFilter : SearchFilter.FilterListener<App> {
        /**
         * Returns the app when its name, upper-cased in the default locale, contains the
         * upper-cased query, and null otherwise. For example, "cam" matches "Camera". An empty
         * query is contained in every name, so all apps match.
         */
        override fun filter(vo: App, searchString: String): App? {
            LogUtils.d(searchString)
            LogUtils.i(vo)
            if (vo.name.uppercase(java.util.Locale.getDefault()).contains(searchString.uppercase(java.util.Locale.getDefault()))) {
                return vo
            }
            return null
        }
    }
}
