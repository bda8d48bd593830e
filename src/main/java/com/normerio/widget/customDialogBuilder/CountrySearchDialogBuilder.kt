package com.normerio.widget.customDialogBuilder

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import app.binding.DialogSearchBinding
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.CountryEntity
import com.normerio.ui.adapter.CountryAdapter
import com.normerio.widget.BottomDialog
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.ValueListener
import com.normerio.widget.WrapContentLinearLayoutManager
import java.util.Locale

/**
 * Lists countries in a bottom dialog and narrows them by name or calling code as the user types;
 * onClickCallback receives the tapped country.
 */
class CountrySearchDialogBuilder(
    private val context: Context,
    private val countries: List<CountryEntity>,
    private val onClickCallback: ValueListener<CountryEntity>
) {
    private val shownCountries: MutableList<CountryEntity> = mutableListOf()

    fun buildDialog(): BottomDialog {
        val inflater = LayoutInflater.from(context)
        val dialog = BottomDialog(context, R.style.DialogTheme)
        val content = DialogSearchBinding.inflate(inflater)

        shownCountries.addAll(countries)
        // context must be a BaseActivity here, as for the other search dialogs.
        val adapter = CountryAdapter(context as BaseActivity, shownCountries, onClickCallback)
        content.recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        content.recyclerView.adapter = adapter

        val input = content.searchBar.search
        input.inputType = InputType.TYPE_CLASS_TEXT
        input.imeOptions = EditorInfo.IME_ACTION_DONE
        input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val text = s.toString().trim().uppercase(Locale.getDefault())
                shownCountries.clear()
                countries.filterTo(shownCountries) {
                    text.isEmpty() || it.name.uppercase(Locale.getDefault()).contains(text) ||
                        it.telCode.contains(text.removePrefix("+"))
                }
                adapter.notifyDataSetChanged()
            }
        })

        dialog.addContentView(
            content.root,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        return dialog
    }
}
