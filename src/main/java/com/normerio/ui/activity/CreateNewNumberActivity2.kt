/*
 * Lets the user pick a country, number type and province from dialogs and then submit a request
 * for a new number. The presenter's results arrive through onNumbersLoaded and onAreaCodesLoaded
 * and are handed to CreateNumberAdapter. The adapter asks this activity to show a ListDialog
 * through the three listeners set in initViews, and gets each pick back through the
 * ItemClickListener it passes in. Tapping subscribe calls adapter.submit, and the SubmitListener
 * given to the adapter forwards the four strings to the presenter. An EventBus registration, made
 * in initViews and dropped in onDestroy, refreshes the adapter whenever a NumbersChangedEvent is
 * posted.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseLayoutMvpActivity as BaseMvpActivity
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.Country
import com.normerio.been.NewNumberVO
import com.normerio.been.Province
import com.normerio.mvpframework.presenter.CreateNumberPresenter
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.ItemClickListener
import com.normerio.widget.MyRecyclerView
import com.normerio.widget.MyTextView
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.ListDialog
import java.util.ArrayList
import l7.CreateNewNumberView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.normerio.ui.adapter.CreateNumberAdapter
import event.RefreshEvent as NumbersChangedEvent

class CreateNewNumberActivity2 : BaseMvpActivity<CreateNumberPresenter>(), CreateNewNumberView {

    /**
     * These hold the last index picked in each dialog, so reopening a dialog preselects it. They
     * start at 0, and each changes when its own dialog reports a pick; as in the adapter, a new
     * country resets the type and province indexes to 0, and a new type the province index.
     */
    var countryIndex: Int = 0
    var provinceIndex: Int = 0
    var typeIndex: Int = 0

    /**
     * Built when the activity object is created, before any view exists. Its SubmitListener
     * forwards the four submitted values to the presenter, and the safe call means nothing is sent
     * while getPresenter returns null.
     */
    private val adapter: CreateNumberAdapter = CreateNumberAdapter(this, object : CreateNumberAdapter.SubmitListener {
        override fun onSubmit(telCode: String, code: String, type: String, areaCode: String) {
            this@CreateNewNumberActivity2.getPresenter()?.submit(telCode, code, type, areaCode)
        }
    })

    companion object {
        // Stores from under the key -from-, which initData shows in the header. It starts the
        // screen with request code 0xfe, the same code that onActivityResult checks.
        fun start(activity: Activity, from: String) {
            val intent = Intent(activity, CreateNewNumberActivity2::class.java)
            val bundle = Bundle()
            bundle.putString("-from-", from)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 0xfe)
        }
    }

    private val onVerifyClick: View.OnClickListener = View.OnClickListener {
        // Opens the verification screen with this activity as the caller.
        VerifyAppActivity.startFromActivity(this)
    }

    private val onSubscribeClick: View.OnClickListener = View.OnClickListener {
        // The adapter gathers the current picks itself; this listener only triggers it.
        adapter.submit()
    }

    override fun loadData() {
        super.loadData()
        // The parent's loading runs first, and then the presenter loads the data that later
        // arrives in onNumbersLoaded and onAreaCodesLoaded.
        getPresenter()?.load()
    }

    override fun onRequestError(error: Throwable, errorCode: Int, errorBody: String) {
        // Only error code 400000 is acted on, by refreshing the adapter. Every other error is
        // ignored here.
        if (errorCode == 400000) {
            adapter.refresh()
        }
    }

    override fun initData() {
        super.initData()
        val textView = this.getHeaderTextView()
        // Falls back to an empty header when the -from- extra is missing, for example when the
        // screen was started without start().
        textView?.text = getExtras().getString("-from-", "")
    }

    override fun onNumbersLoaded(numbers: NewNumberVO) {
        LogUtils.i(numbers)
        // Hides the subscribe button when the loaded list is empty, so nothing can be submitted
        // until numbers exist.
        findViewById<MyTextView>(R.id.subscribe).visibility = if (numbers.getNumbers().isEmpty()) View.GONE else View.VISIBLE
        adapter.setNumbers(numbers)
    }

    override fun hasBackButton(): Boolean {
        return true
    }

    override fun createPresenter(): CreateNumberPresenter {
        val presenter = CreateNumberPresenter(this)
        // The view is attached right away, so presenter callbacks can reach this activity as soon
        // as the presenter is returned.
        presenter.attachView(this)
        return presenter
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whatever thread posted it, so the
     * adapter is refreshed there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: NumbersChangedEvent) {
        adapter.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes the screen only when the result code is 0x109, the request code is 0xfe, and the
        // extras hold success set to true. For example, resultCode 0x109 with success false leaves
        // the screen open.
        if (resultCode == 0x109 && requestCode == 0xfe && data != null && data.extras!!.getBoolean("success", false)) {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.create_new_number_2
    }

    override fun onDestroy() {
        // Undoes the registration made in initViews, so notifyEvent stops running once the
        // activity is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun bindListeners() {
        super.bindListeners()
        findViewById<MyTextView>(R.id.toVerNum).setOnClickListener(onVerifyClick)
        findViewById<MyTextView>(R.id.subscribe).setOnClickListener(onSubscribeClick)
    }

    override fun initViews() {
        super.initViews()
        EventBus.getDefault().register(this)
        findViewById<RelativeLayout>(R.id.rl_tip).visibility = View.GONE
        findViewById<SuperTextView>(R.id.title_text).visibility = View.VISIBLE
        findViewById<SuperTextView>(R.id.title_text).text = ResourceUtils.getString(R.string.T0)
        findViewById<MyRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<MyRecyclerView>(R.id.recyclerView).layoutManager = WrapContentLinearLayoutManager(this)
        findViewById<MyRecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setCountryListener(object : CreateNumberAdapter.CountryListener {
            override fun onCountryClick(data: List<Country>, listener: ItemClickListener<Int>) {
                LogUtils.i(data)
                val list = ArrayList<String>()
                // The names keep the order of data, so a dialog index is also an index into data.
                data.mapTo(list) { it.name }
                ListDialog(this@CreateNewNumberActivity2, list, object : ItemClickListener<Int> {
                    override fun onItemSelected(index: Int) {
                        LogUtils.d("onClick $index")
                        // For example, picking country 2 after type 1 and province 3 leaves
                        // countryIndex 2, typeIndex 0 and provinceIndex 0, and then reports 2 to
                        // the adapter.
                        typeIndex = 0; provinceIndex = 0
                        countryIndex = index
                        listener.onItemSelected(index)
                    }
                }).setSelectedIndex(this@CreateNewNumberActivity2.countryIndex).show()
            }
        })
        adapter.setProvinceListener(object : CreateNumberAdapter.ProvinceListener{
            override fun onProvinceClick(data: List<Province>, listener: ItemClickListener<Int>) {
                LogUtils.i(data)
                val list = ArrayList<String>()
                data.mapTo(list) { it.name }
                ListDialog(this@CreateNewNumberActivity2, list, object : ItemClickListener<Int> {
                    override fun onItemSelected(index: Int) {
                        LogUtils.d("onClick $index")
                        // Only the province index changes, because a province pick affects neither
                        // the country nor the type.
                        provinceIndex = index
                        listener.onItemSelected(index)
                    }
                }).setSelectedIndex(provinceIndex).show()
            }
        })
        adapter.setTypeListener(object : CreateNumberAdapter.TypeListener{
            override fun onTypeClick(list: List<String>, listener: ItemClickListener<Int>) {
                LogUtils.i(list)
                val data = ArrayList<String>()
                // Copies the type names into a new ArrayList for the dialog.
                list.mapTo(data) { it }
                ListDialog(this@CreateNewNumberActivity2, data, object : ItemClickListener<Int> {
                    override fun onItemSelected(index: Int) {
                        LogUtils.d("onClick $index")
                        typeIndex = index
                        // A new type makes the old province index stale, so it goes back to 0.
                        provinceIndex = 0
                        listener.onItemSelected(index)
                    }
                }).setSelectedIndex(typeIndex).show()
            }
        })
    }

    override fun onAreaCodesLoaded(countries: AreaCodeTreeVO) {
        LogUtils.i(countries)
        // The area-code tree feeds the country, type and province lists that the dialogs show.
        adapter.setAreaCodes(countries)
    }

}
