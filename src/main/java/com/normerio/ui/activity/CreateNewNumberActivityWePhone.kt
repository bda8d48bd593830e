/*
 * Lets the user pick a country, province and area code, shows the new numbers for that choice, and
 * passes a successful creation back to the caller. AreaCodePresenter loads the area code tree on
 * each resume refresh, and showAreaCodes hands it to AreaCodeAdapter2. The adapter asks this
 * activity for wheel pickers through three listeners; once an area code is chosen, it calls
 * presenter.loadMelteRex, whose result arrives in showNewNumber. The three index fields are shared
 * by the pickers so each wheel reopens at its last position. A RefreshEvent, or handleError with
 * return code 400000, makes the adapter dispatch its selection again.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.Country
import com.normerio.been.NewNumberVO
import com.normerio.been.Province
import com.normerio.mvpframework.presenter.AreaCodePresenter
import com.normerio.ui.adapter.AreaCodeAdapter2
import com.normerio.utils.ResUtils
import com.normerio.widget.ResultCallback
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.WheelPickerDialogBuilder
import contract3.AreaCodeView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.RefreshEvent
import app.binding.ConfirmListBinding2
import app.binding.ToolbarSearchBinding

class CreateNewNumberActivityWePhone : BaseMvpActivity<AreaCodePresenter, ConfirmListBinding2>(), AreaCodeView {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("LAUNCHERAlias")
        val LAUNCHER: Companion get() = this

        @Suppress("DEPRECATION")
        fun start(activity: Activity, from: String) {
            val intent = Intent(activity, CreateNewNumberActivityWePhone::class.java)
            val bundle = Bundle()
            bundle.putString("-from-", from)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }
    }

    /**
     * These hold the wheel positions for country, province and area code, all starting at 0.
     * Choosing another country resets the other two, and choosing another province resets
     * typeIndex. For example, country 0, province 3 and type 5, followed by a switch to country 2,
     * gives 2, 0, 0.
     */
    var countryIndex: Int = 0
    var provinceIndex: Int = 0
    var typeIndex: Int = 0
    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding

    /**
     * This is built at construction, when the presenter may not exist yet; presenter?. drops a
     * selection made while it is null.
     */
    private val adapter = AreaCodeAdapter2(this, object : AreaCodeAdapter2.AreaCodeSelectListener {
        override fun onAreaCodeSelected(
            telCode: String,
            code: String,
            areaCodeTitle: String,
            areaCode: String
        ) {
            presenter?.loadMelteRex(telCode, code, areaCodeTitle, areaCode)
        }
    })


    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // Runs on each resume refresh, so the adapter's tree is replaced every time the screen
        // comes back.
        presenter?.loadAreaCodes()
    }

    override fun showAreaCodes(result: AreaCodeTreeVO) {
        LogUtils.i(result)
        adapter.setAreaCodeTree(result)
    }


    override fun showNewNumber(result: NewNumberVO) {
        LogUtils.i(result)
        // An empty number list switches the confirm button to its empty state, and any other
        // result shows content. Either way the adapter receives the result.
        if (result.numbers.size == 0) {
            mBinding.confirmButton.showEmpty()
        } else {
            mBinding.confirmButton.showContent()
        }
        adapter.setNewNumber(result)
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    /**
     * Every other return code is ignored. For 400000, the loading state is shown and the adapter
     * dispatches its selection again, as a RefreshEvent does.
     */
    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        if (returnCode == 400000) {
            showLoading()
            adapter.dispatchSelection()
        }
    }

    override fun createPresenter(): AreaCodePresenter {
        return AreaCodePresenter(this).also {
            it.attachView(this)
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): ConfirmListBinding2 {
        return ConfirmListBinding2.inflate(layoutInflater)
    }


    override fun onPostCreated() {
        super.onPostCreated()
        getTitleView()?.text = requiredExtras.getString("-from-", "")
    }

    override fun bindBackButton() {
        super.bindBackButton()
        mBinding.confirmButton.setOnClickListener {
            adapter.openChoosePlan()
        }
    }

    override fun bindViews() {
        super.bindViews()
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so bindViews must run only once per instance.
        EventBus.getDefault().register(this)
        mBinding.container.visibility = View.GONE
        mToolbarMainTitleBar = mBinding.toolbarMainTitleBar
        mToolbarMainTitleBar.rightAction.visibility = View.VISIBLE
        mToolbarMainTitleBar.rightAction.text = ResUtils.getString(R.string.T0)
        mBinding.recycler.setHasFixedSize(true)
        mBinding.recycler.layoutManager = WrapContentLinearLayoutManager(this)
        mBinding.recycler.adapter = adapter

        adapter.setCountryViewListener(object : AreaCodeAdapter2.CountryViewListener {
            override fun showCountries(
                countries: List<Country>,
                onItemClickListener: ResultCallback<Int>
            ) {
                LogUtils.i(countries)
                // Only names go to the wheel. The chosen position comes back as an index, so it
                // refers to the same order as countries.
                val asList = ArrayList<String>()
                countries.forEach {
                    asList.add(it.name)
                }
                // create(countryIndex) preselects the last chosen country when the dialog opens.
                WheelPickerDialogBuilder(this@CreateNewNumberActivityWePhone, asList, object : ResultCallback<Int> {
                    override fun onResult(t: Int) {
                        onCountrySelected(t)
                    }

                    fun onCountrySelected(position: Int) {
                        LogUtils.d("onClick $position")
                        // Stored before forwarding, so reopening the wheel starts at this
                        // position. As in the adapter, a new country restarts the province and
                        // area code wheels at 0.
                        if (position != countryIndex) { provinceIndex = 0; typeIndex = 0 }
                        countryIndex = position
                        onItemClickListener.onResult(position)
                    }
                }).create(countryIndex).show()

            }
        })

        adapter.setProvinceViewListener(object : AreaCodeAdapter2.ProvinceViewListener {
            override fun showProvinces(
                provinces: List<Province>,
                onItemClickListener: ResultCallback<Int>
            ) {
                LogUtils.i(provinces)
                val asList = ArrayList<String>()
                provinces.forEach {
                    asList.add(it.name)
                }
                WheelPickerDialogBuilder(this@CreateNewNumberActivityWePhone, asList, object : ResultCallback<Int> {
                    override fun onResult(t: Int) {
                        onProvinceSelected(t)
                    }

                    fun onProvinceSelected(position: Int) {
                        LogUtils.d("onClick $position")
                        // A new province resets only the area code position; the country is kept.
                        if (position != provinceIndex) typeIndex = 0
                        provinceIndex = position
                        onItemClickListener.onResult(position)
                    }
                }).create(provinceIndex).show()
            }
        })

        adapter.setAreaCodeViewListener(object : AreaCodeAdapter2.AreaCodeViewListener {
            override fun showAreaCodes(areaCodes: List<String>, onItemClickListener: ResultCallback<Int>) {
                LogUtils.i(areaCodes)
                val asList = ArrayList<String>()
                areaCodes.forEach {
                    asList.add(it)
                }
                WheelPickerDialogBuilder(this@CreateNewNumberActivityWePhone, asList, object : ResultCallback<Int> {
                    override fun onResult(t: Int) {
                        onCodeSelected(t)
                    }

                    fun onCodeSelected(position: Int) {
                        LogUtils.d("onClick $position")
                        // There is no level below the area code, so nothing else is reset.
                        typeIndex = position
                        onItemClickListener.onResult(position)
                    }
                }).create(typeIndex).show()
            }
        })
    }

    /**
     * Delivered on the main thread, so the adapter is updated on the UI thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: RefreshEvent) {
        adapter.dispatchSelection()
    }


    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no further RefreshEvent reaches this activity
        // once destruction starts.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request 254 with code 265 whose "success" extra is true is passed on.
        // The caller then gets code 272 with "isCreateNewNumber" set to true, and this screen
        // closes through onBackPressed. Other results are ignored.
        if (requestCode == 254 && resultCode == 265 && data != null && data.extras!!.getBoolean(
                "success",
                false
            )
        ) {
            val intent2 = Intent()
            val bundle = Bundle()
            bundle.putBoolean(
                "isCreateNewNumber",
                true
            )
            intent2.putExtras(bundle)
            setResult(272, intent2)
            onBackPressed()
        }
    }
}
