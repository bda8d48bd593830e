/*
 * Drives a screen that lists virtual phone numbers, with search, selection, and release and
 * change-plan actions for the selected number, by implementing the NumberStrategy callbacks. Lists
 * arrive through setListData and are kept whole in cachedPhones and allPhones. The filtered subset
 * is written into listVO.virtualPhones, and then updateList sets the empty hint and button state
 * and hands the list to the adapter. Search input is debounced through handler: each change
 * cancels the pending searchRunnable and posts it again 100 ms later. bindViews must run before
 * setupListeners and before any callback, because they all use the lateinit bindings.
 */
package com.normerio.multiple.wephone.activity

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.PlanListVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.ManageNumberPresenter
import com.normerio.ui.activity.ChoosePlanActivityWePhoneChange
import com.normerio.ui.activity.CreateNewNumberActivityWePhone
import com.normerio.ui.adapter.MelteRexAdapter
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.RegisterPromptDialog
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import contract3.PlanAreaView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import app.binding.MainListBinding
import app.binding.ToolbarSearchBinding
import strategy.NumberStrategy

/**
 * presenter is nullable, so every request sent to it is skipped when it is null; the adapter's
 * isLoading and isShowingEmpty flags decide how lists are filtered and shown.
 */
class MelteRexListPresenter(private val activity: BaseActivity, private val presenter: ManageNumberPresenter<PlanAreaView>?, private val adapter: MelteRexAdapter) : NumberStrategy<MainListBinding> {
    private lateinit var binding: MainListBinding
    private lateinit var toolbarBinding: ToolbarSearchBinding
    /**
     * Cleared when the subtitle is toggled, when a release is confirmed, or when updateList no
     * longer finds it among the filtered entries.
     */
    private var selectedPhone: MelteRex? = null
    /**
     * Replaced by each setListData call; its virtualPhones holds only the filtered entries, so a
     * new filter must start from allPhones or cachedPhones.
     */
    private var listVO = MelteRexListVO()
    /**
     * The full list that searchRunnable filters from; setListData fills it with the reordered
     * copy, and the subtitle toggle and onVerified refill it from cachedPhones.
     */
    private val allPhones = mutableListOf<MelteRex>()
    /**
     * Unfiltered, unreordered copy of the last list passed to setListData.
     */
    private val cachedPhones = mutableListOf<MelteRex>()
    /**
     * Written by the DeepLinkHelper callbacks; it starts at -1, and only the value 0 opens the
     * next screen in onProfileStatus and onPlanClick.
     */
    private var resultCode = -1
    /**
     * The last profile status seen, handed to DeepLinkHelper.handleMelteRexMode in onResume; it
     * starts at -2, before any check has run.
     */
    private var profileStatus = -2
    private val handler = Handler()
    /**
     * An empty query matches every number, because every string contains the empty string.
     */
    var searchText = ""

    override fun inflateBinding(layoutInflater: LayoutInflater): MainListBinding {
        return MainListBinding.inflate(layoutInflater)
    }

    /**
     * Greys out both action buttons and makes them unclickable; called whenever there is no usable
     * selection.
     */
    private fun disableActions() {
        disableRelease()
        disableChangePlan()
    }

    private fun disableChangePlan() {
        binding.changePlan.isClickable = false
        binding.changePlan.setSolid(ResourceUtils.getColorById(R.color.U))
        binding.changePlan.setTextColor(ResourceUtils.getColorById(R.color.h0))
    }

    private fun disableRelease() {
        binding.bottomAction.isClickable = false
        binding.bottomAction.setSolid(ResourceUtils.getColorById(R.color.U))
        binding.bottomAction.setTextColor(ResourceUtils.getColorById(R.color.h0))
    }

    private fun enableActions() {
        enableRelease()
        enableChangePlan()
    }

    private fun enableChangePlan() {
        binding.changePlan.isClickable = true
        binding.changePlan.setSolid(ResourceUtils.getColorById(R.color.p))
        binding.changePlan.setTextColor(ResourceUtils.getColorById(R.color.h0))
    }

    private fun enableRelease() {
        binding.bottomAction.isClickable = true
        binding.bottomAction.setSolid(ResourceUtils.getColorById(R.color.S))
        binding.bottomAction.setTextColor(ResourceUtils.getColorById(R.color.a0))
    }

    /**
     * Keeps the entries whose telCode followed by phone contains the query. For example, the query
     * "55" keeps telCode "1" with phone "5551234", because "15551234" contains "55". It reads
     * searchText when it runs, not when it was posted.
     */
    private val searchRunnable = Runnable {
        //filter data by current search text
        val tmpList = mutableListOf<MelteRex>()
        allPhones.forEach { melteRex ->
            if ((melteRex.telCode + melteRex.phone).contains(searchText)) {
                tmpList.add(melteRex)
            }
        }
        listVO.virtualPhones.clear()
        listVO.virtualPhones.addAll(tmpList)
        updateList()
    }

    /**
     * Callers must have filtered virtualPhones before calling this, because it only sets the flags
     * and buttons and then passes listVO to the adapter.
     */
    private fun updateList() {
        // While a query is active the flag is forced to true; with an empty query it follows
        // adapter.isShowingEmpty.
        if (TextUtils.isEmpty(searchText)) listVO.showMoreVirtualPhones = adapter.isShowingEmpty else listVO.showMoreVirtualPhones = true
        val ownPhone = listVO.myOwnPhone
        // The hint shows only when a non-empty query matched no virtual number and also does not
        // match myOwnPhone.
        if (listVO.virtualPhones.size == 0 && !TextUtils.isEmpty(searchText) && (TextUtils.isEmpty(ownPhone) || !ownPhone.contains(searchText))) {
            binding.header.emptyHint.visibility = View.VISIBLE
        } else binding.header.emptyHint.visibility = View.GONE

        //keep the actions enabled only while the selected number is still listed
        if (selectedPhone != null) {
            val tmpPhones = mutableListOf<MelteRex>()
            // This tests containment, not equality, so a listed number that extends the selected
            // one keeps the selection: a selected "1555" survives a listed "15551".
            val tempSelectNumber = selectedPhone?.telCode + selectedPhone?.phone
            listVO.virtualPhones.forEach {
                if ((it.telCode + it.phone).contains(tempSelectNumber.toString())) {
                    tmpPhones.add(it)
                }
            }
            if (tmpPhones.isNotEmpty()) {
                enableActions()
            } else {
                // Drops the selection once the filter hides it, so the buttons stay off for a
                // number that is no longer listed.
                selectedPhone = null
                disableActions()
            }
        } else {
            disableActions()
        }

        val showAnonymous = TextUtils.isEmpty(searchText) && PingMeApplication.getInstance().getDataManager().getUserInfo().canAnonymous
        // An empty query always takes this branch. The adapter's loading flag is passed on only
        // when the own number matches the query; otherwise false is passed.
        if (ownPhone.contains(searchText)) {
            adapter.setDataWithBanner(listVO, !adapter.isLoading, showAnonymous)
        } else {
            adapter.setDataWithBanner(listVO, false, showAnonymous)
        }
    }

    override fun bindViews(viewBinding: MainListBinding) {
        binding = viewBinding
        toolbarBinding = binding.toolbarMainTitleBar
        binding.toolbarMainTitleBar.rightAction.text = ResourceUtils.getStringById(R.string.K3)
        binding.toolbarMainTitleBar.rightAction.visibility = View.VISIBLE
        binding.toolbarMainTitleBar.subtitle.text = ResourceUtils.getStringById(R.string.cc)
        binding.toolbarMainTitleBar.subtitle.visibility = View.VISIBLE
        // Toggles the adapter's loading flag. Turning it off resets the adapter, hides the header
        // row and reloads the list. Turning it on shows the header row, disables the actions and
        // restores allPhones from cachedPhones, because earlier queries may have cut down
        // virtualPhones. Both paths clear the selection and run the filter again after 100 ms.
        binding.toolbarMainTitleBar.subtitle.setOnClickListener {
            if (adapter.isLoading) {
                toolbarBinding.subtitle.text = ResourceUtils.getStringById(R.string.cc)
                adapter.setShowLoading(false)
                adapter.resetList()
                binding.headerRow.visibility = View.GONE
                presenter?.loadVirtualPhones(true)
            } else {
                toolbarBinding.subtitle.text = ResourceUtils.getStringById(R.string.r1)
                adapter.setShowLoading(true)
                binding.headerRow.visibility = View.VISIBLE
                //reset menu buttons
                disableActions()
                allPhones.clear()
                allPhones.addAll(cachedPhones)
            }
            selectedPhone = null
            handler.postDelayed(searchRunnable, 100)
        }

        binding.headerRow.visibility = View.GONE
        binding.header.emptyHint.text = ResourceUtils.getStringById(R.string.R4)
        binding.header.searchInput.background = ResourceUtils.getDrawableById(R.drawable.B)
        disableActions()
    }

    /**
     * Depends on bindViews having run, because it reads toolbarBinding.
     */
    override fun setupListeners() {
        binding.list.setHasFixedSize(true)
        binding.list.layoutManager = WrapContentLinearLayoutManager(activity)
        binding.list.adapter = adapter
        toolbarBinding.leftAction.setOnClickListener {
            activity.onBackPressed()
        }
        binding.header.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change cancels the pending filter and afterTextChanged posts it again, so
                // the filter runs once, 100 ms after the last keystroke.
                handler.removeCallbacks(searchRunnable)
            }

            override fun afterTextChanged(s: Editable) {
                searchText = s.toString()
                binding.header.clearButton.visibility = if (TextUtils.isEmpty(searchText)) View.INVISIBLE else View.VISIBLE
                handler.postDelayed(searchRunnable, 100)
            }
        })
        binding.header.searchInput.imeOptions = EditorInfo.IME_ACTION_DONE
        // Only the Done action hides the keyboard and consumes the event; any other action returns
        // false and falls through to default handling.
        binding.header.searchInput.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                true
            } else false
        }
        binding.header.clearButton.setOnClickListener {
            // setText("") triggers the watcher, which also updates searchText and posts the
            // filter.
            binding.header.searchInput.setText("")
            searchText = ""
        }
    }

    /**
     * Each call replaces both button listeners, so only the most recent selection is acted on.
     */
    override fun setSelectedPhone(vo: MelteRex) {
        LogUtils.i(vo)
        selectedPhone = vo
        //make actions clickable
        enableActions()
        //set release button listener
        binding.bottomAction.setOnClickListener {
            CommonDialogBuilder(activity).setMessage(R.string.U8).setCancelButton(R.string.N0).setConfirmButton(R.string.S8, { dialog, _ ->
                selectedPhone = null
                // Releases vo, which this call captured, rather than the current selectedPhone;
                // confirming clears the selection before the request is sent.
                presenter?.releaseNumber(vo.telCode, vo.phone)
                dialog.dismiss()
            }, true).buildDialog().show()
        }
        //set change plan button listener
        binding.changePlan.setOnClickListener {
            // Reads the selection at click time and does nothing if it has been cleared.
            val phone = selectedPhone
            if (phone != null) {
                val displayNumber = phone.telCode + phone.phone
                presenter?.changePlan(displayNumber, binding.changePlan)
            }
        }
    }

    override fun setListData(listVO: MelteRexListVO) {
        this.listVO = listVO
        val tempList = listVO.virtualPhones.toMutableList()
        cachedPhones.clear()
        cachedPhones.addAll(tempList)
        // While the adapter shows its empty state, the list is filtered at once without
        // reordering; otherwise the caller-ID entry is moved to the front on a background thread
        // first.
        if (adapter.isShowingEmpty) {
            allPhones.clear()
            allPhones.addAll(tempList)
            //filter data by current search text
            val tmpList = mutableListOf<MelteRex>()
            allPhones.forEach { melteRex ->
                if ((melteRex.telCode + melteRex.phone).contains(searchText)) {
                    tmpList.add(melteRex)
                }
            }
            // This clears the live list. cachedPhones and allPhones were already copied, so they
            // keep the full list.
            listVO.virtualPhones.clear()
            listVO.virtualPhones.addAll(tmpList)
            updateList()
        } else {
            // tempList is a copy of the live list, so entries are reordered in the copy before the
            // Observer copies them out.
            Observable.create<Any> {
                // The caller ID is compared with telCode followed by phone, the same joined form
                // that the filter uses.
                val myNumber = GreenDaoManager.getUserSettings().MY_CALLER_ID
                // With no own number, the entry moves only if it is at index 3 or later in a list
                // of at least 4 entries; with an own number, at index 2 or later in a list of at
                // least 3. For example, with five entries, no own number and the caller ID at
                // index 4, that entry is removed and reinserted at index 0; at index 1 it would
                // stay where it is.
                if (TextUtils.isEmpty(listVO.myOwnPhone)) {
                    if (tempList.size >= 4) {
                        var removePhone: MelteRex? = null
                        val iterator = tempList.iterator()
                        var index = 0
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            // The loop stops at the first match, so at most one entry moves.
                            if (index >= 3 && myNumber == next.telCode + next.phone) {
                                removePhone = next
                                iterator.remove()
                                break
                            }
                            index++
                        }
                        if (removePhone != null) {
                            tempList.add(0, removePhone)
                        }
                    }
                } else {
                    if (tempList.size >= 3) {
                        var removePhone: MelteRex? = null
                        val iterator = tempList.iterator()
                        var index = 0
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (index >= 2 && myNumber == next.telCode + next.phone) {
                                removePhone = next
                                iterator.remove()
                                break
                            }
                            index++
                        }
                        if (removePhone != null) {
                            tempList.add(0, removePhone)
                        }
                    }
                }
                // One empty item only signals that tempList is ready.
                it.onNext(Any())
            }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Any) {
                    // allPhones and tmpList must be filled before the clear on the next lines.
                    // That clear empties this.listVO.virtualPhones, not tempList, which is a
                    // separate copy.
                    allPhones.clear()
                    allPhones.addAll(tempList)
                    //filter data by current search text
                    val tmpList = mutableListOf<MelteRex>()
                    tempList.forEach { melteRex ->
                        if ((melteRex.telCode + melteRex.phone).contains(searchText)) {
                            tmpList.add(melteRex)
                        }
                    }
                    // Qualified because the parameter listVO shadows the field; both refer to the
                    // same object, which was assigned at the top of this method.
                    this@MelteRexListPresenter.listVO.virtualPhones.clear()
                    this@MelteRexListPresenter.listVO.virtualPhones.addAll(tmpList)
                    updateList()
                }

                override fun onError(e: Throwable) {

                }

            })
        }
    }

    /**
     * On success, the cached full list is restored and filtered immediately, without the delay; on
     * failure, the list is requested again.
     */
    override fun onVerified(result: Boolean) {
        if (result) {
            allPhones.clear()
            allPhones.addAll(cachedPhones)
            searchRunnable.run()
        } else {
            presenter?.loadVirtualPhones(true)
        }
    }

    override fun onShowChanged(show: Boolean) {
    }

    /**
     * When signed in, asks for the list and passes whether the adapter is empty; otherwise empties
     * the list and shows a register prompt.
     */
    override fun onNumberStatus(signedIn: Boolean) {
        if (signedIn) {
            presenter?.loadVirtualPhones(adapter.isEmpty)
        } else {
            adapter.setEmptyList()
            RegisterPromptDialog(activity, ResourceUtils.getStringById(R.string.qc)).showDialog()
        }
    }

    override fun onProfileStatus(result: AreaCodeTreeVO) {
        // Stored for onResume; the callback opens the new-number screen only when it reports 0.
        profileStatus = result.profileStatus
        DeepLinkHelper.checkProfileStatus(result.profileStatus, result.needSetPhone, activity) { param ->
            resultCode = param
            if (resultCode == 0) CreateNewNumberActivityWePhone.start(activity, ResourceUtils.getStringById(R.string.qc))
        }
    }

    override fun onDestroy() {
        // Cancels a pending filter so that it does not fire after destroy.
        handler.removeCallbacks(searchRunnable)
    }

    override fun onResume() {
        LogUtils.d(resultCode)
        // The first callback stores a new resultCode, and the other four each disable the actions.
        DeepLinkHelper.handleMelteRexMode(selectedPhone, activity, resultCode, profileStatus, {
            resultCode = it
        }, {
            disableActions()
        }, {
            disableActions()
        }, {
            disableActions()
        }) {
            disableActions()
        }

        // Repeats the sign-in check unless the adapter's loading flag is on.
        if (!adapter.isLoading) onNumberStatus(DeepLinkHelper.hasUserSettings())
    }

    override fun onPlanClick(planVO: PlanListVO, view: View) {
        //check the profile before opening the plan change
        profileStatus = planVO.profileStatus
        // Works like onProfileStatus, but a result of 0 opens the plan-change screen for
        // selectedPhone, which is passed with !!, so it must be set at that point.
        DeepLinkHelper.checkProfileStatus(planVO.profileStatus, planVO.needSetPhone, activity) { param ->
            resultCode = param
            if (resultCode == 0) ChoosePlanActivityWePhoneChange.start(activity, selectedPhone!!)
        }
    }

}
