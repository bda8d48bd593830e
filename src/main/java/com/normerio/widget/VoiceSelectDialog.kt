/*
 * A dialog that lets the user pick a language from a searchable list and stores the confirmed
 * pick. A header with a search box and cancel and confirm buttons sits above a RecyclerView fed by
 * ZipAdapter. The full list loads on an io thread and is delivered on the main thread. Every
 * change of the current pick reaches selectedZip through the adapter's callback. Confirm saves its
 * tag2 to UserSettingsPrefs.selectedLanguage and then reports it. headBinding is lateinit, so
 * getHeaderView has to run before initListeners.
 */
package com.normerio.widget

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputType
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CountryCodeHeadBinding
import app.binding.CountryCodeItemBinding
import app.binding.ItemListBinding
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseRecyclerAdapter
import com.normerio.base.BaseViewHolder
import com.normerio.been.ZipVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.LanguageList
import com.normerio.utils.ResUtils
import com.normerio.widget.customDialogBuilder.BaseDialogBuilder
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VoiceSelectDialog(activity: BaseActivity, private val mListener: ResultCallback<ZipVO?>) :
    BaseDialogBuilder<ItemListBinding>(activity) {

    /** Reports the confirmed choice to an item-select listener. */
    constructor(activity: BaseActivity, listener: OnItemSelectListener<ZipVO>) :
        this(activity, ResultCallback<ZipVO?> { if (it != null) listener.onSelect(it) })

    /**
     * Kept as a field so the delayed frame callbacks can scroll it once data is in place.
     */
    private val layoutManager = WrapContentLinearLayoutManager(activity)
    /**
     * This callback is what sets selectedZip: updateData reports null first and then any matching
     * item, and taps report the tapped item.
     */
    private val adapter = ZipAdapter(activity, object : ResultCallback<ZipVO?> {
        override fun onResult(it: ZipVO?) {
            selectedZip = it
        }
    })

    private var selectedZip: ZipVO? = null
    private lateinit var headBinding: CountryCodeHeadBinding

    override fun isFillContent(): Boolean = false

    override fun createView(layoutInflater: LayoutInflater): ItemListBinding = ItemListBinding.inflate(layoutInflater)

    override fun getHeaderView(): View {
        val headerView = LayoutInflater.from(activity).inflate(R.layout.country_code_head, null)
        headBinding = CountryCodeHeadBinding.bind(headerView)
        return headerView
    }

    override fun initListeners() {
        headBinding.searchInput.hint = ResUtils.getStringById(R.string.search_hint)
        headBinding.searchInput.inputType = InputType.TYPE_CLASS_TEXT
        headBinding.cancel.setOnClickListener {
            dialog?.dismiss()
        }
        // When nothing is picked, confirm only dismisses; otherwise it saves the pick's tag2 as
        // the selected language and calls the listener before dismissing.
        headBinding.confirm.setOnClickListener {
            selectedZip?.run {
                UserSettingsPrefs.selectedLanguage = this.tag2
                mListener.onResult(this)
            }
            dialog?.dismiss()
        }

        view.itemList.layoutManager = layoutManager
        view.itemList.adapter = adapter

        // The full language list is loaded off the main thread and handed to the adapter in onNext
        // on the main thread.
        Observable.create<List<ZipVO>> { emitter->
            val list=LanguageList.getAllLanguages()
            emitter.onNext(list)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object :Observer<List<ZipVO>>{
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(list: List<ZipVO>) {
                        // allData is true, so the row whose tag2 matches the saved language is
                        // selected and its index, or -1, comes back.
                        val position = adapter.updateData(list, true)
                        // The scroll runs on a frame callback at least 100 ms later, after
                        // notifyDataSetChanged has already been issued for the new list.
                        Choreographer.getInstance().postFrameCallbackDelayed({
                            layoutManager.scrollToPosition(position)
                        }, 100)
                    }

                    override fun onError(e: Throwable) {
                    }
                })

        headBinding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                val text = s.toString()
                // Blank input restores the full list with the saved language reselected and
                // scrolled to. Other text shows only the matches, with no selection, so confirm
                // only dismisses until a row is tapped.
                val isEmpty = FormatUtils.isEmptyInput(text)
                if (isEmpty) {
                    val position = adapter.updateData(LanguageList.getAllLanguages(), true)
                    Choreographer.getInstance().postFrameCallbackDelayed({
                        layoutManager.scrollToPosition(position)
                    }, 100)
                } else {
                    adapter.updateData(LanguageList.searchLanguages(text), false)
                }
            }
        })
    }

    inner class ZipViewHolder(activity: BaseActivity, view: CountryCodeItemBinding) : BaseViewHolder<CountryCodeItemBinding>(activity, view) {
        /**
         * Shows tag1 as the label, marks the row through showState when it is the selected one,
         * and forwards taps on the label to listener.
         */
        fun bind(zipVO: ZipVO, listener: ResultCallback<ZipVO>, selected: Boolean) {
            itemBinding.itemText.text = zipVO.tag1
            itemBinding.itemText.setOnClickListener {
                listener.onResult(zipVO)
            }
            itemBinding.itemText.showState = selected
        }

    }

    inner class ZipAdapter(activity: BaseActivity, private val listener: ResultCallback<ZipVO?>)
        : BaseRecyclerAdapter<ZipViewHolder, List<ZipVO>>(activity) {

        /**
         * Index of the highlighted row in datas, or -1 for none; updateData resets it.
         */
        private var selectedIndex = -1

        override fun bindItem(holder: ZipViewHolder, @SuppressLint("RecyclerView") position: Int, viewType: Int) {
            // datas is non-null here, because getItemCount returns 0 while it is null, so no row
            // is bound.
            holder.bind(datas!![position], object : ResultCallback<ZipVO> {
                override fun onResult(it: ZipVO) {
                    listener.onResult(it)
                    // Tapping a new row rebinds both the old and the new row so that only the new
                    // one shows as selected; for example, moving from 2 to 5 rebinds rows 2 and 5.
                    // The tapped item is reported even when it is already selected.
                    if (selectedIndex != position) {
                        val size = selectedIndex
                        selectedIndex = position
                        notifyItemChanged(size)
                        notifyItemChanged(selectedIndex)

                    }
                }
            }, position == selectedIndex)
        }

        override fun getItemCount(): Int = if (datas == null) 0 else datas!!.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZipViewHolder {
            return ZipViewHolder(mActivity, CountryCodeItemBinding.inflate(LayoutInflater.from(mActivity)))
        }

        /**
         * Replaces the list and returns the index to scroll to. With allData true and a non-empty
         * list, the first item whose tag2 equals the saved language is selected and reported;
         * otherwise the selection is cleared. Null is reported first in both cases, so the
         * callback drops any pick from the previous list.
         */
        fun updateData(data: List<ZipVO>, allData: Boolean): Int {
            val code = UserSettingsPrefs.selectedLanguage

            if (data.size > 0 && allData) {
                listener.onResult(null)
                selectedIndex = -1
                for (index in data.indices) {
                    if (data[index].tag2 == code) {
                        listener.onResult(data[index])
                        selectedIndex = index
                        break
                    }
                }
            } else {
                listener.onResult(null)
                selectedIndex = -1
            }
            setDataOnly(data)

            // A full refresh, since both the items and the selected row may have changed.
            notifyDataSetChanged()
            return selectedIndex
        }
    }
}
