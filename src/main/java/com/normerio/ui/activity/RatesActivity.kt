/*
 * Shows calling rates for a selected country in a paged list, with a country picker and a prefix
 * search box. On each resume the presenter is asked for the country, and showCountryInfo starts a
 * fresh page-1 load only when that country differs from the one already shown. Scrolling near the
 * end raises the loading flag and the page number, so showCountryRates then appends instead of
 * replacing. The loading and searching flags are shared by the scroll listener, the presenter
 * callbacks and the search key handler, and they decide which of these may ask for more data.
 */
package com.normerio.ui.activity

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityRatesBinding
import app.binding.ToolbarSearchBinding
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.CountryInfo
import com.normerio.been.CountryRatesList
import com.normerio.mvpframework.presenter.CountryPresenter
import com.normerio.ui.adapter.CountryRatesAdapter
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.CountryRatesView
import logging.Logger

class RatesActivity : BaseMvpActivity<CountryPresenter, ActivityRatesBinding>(),
        CountryRatesView {
    private lateinit var adapter: CountryRatesAdapter
    private lateinit var toolbar: ToolbarSearchBinding
    private lateinit var layoutManager: WrapContentLinearLayoutManager
    /**
     * True only while a next-page request is in flight, and it decides append versus replace in
     * showCountryRates.
     */
    private var loading = false
    private var selectedCountry: CountryInfo? = null
    /**
     * One-based page of the selected country's rates, raised before each next-page request.
     */
    private var page = 1
    /**
     * Set by an Enter in the search box and cleared only when a different country is picked; while
     * it is true, scrolling asks for no more pages.
     */
    private var searching = false

    override fun showCountryInfo(result: CountryInfo) {
        val countryName = result.name
        val code = result.trimTelCode
        // For a country named France with trimmed code 33, the button reads France(+33).
        mBinding.countryButton.text = "$countryName(+$code)"
        // Returning early keeps the current list and scroll position when onResume reports the
        // same country again.
        if (selectedCountry == result) return
        loading = false
        searching = false
        page = 1
        presenter?.loadCountryRates(result, page)
        selectedCountry = result
    }

    override fun showCountryRates(result: CountryRatesList) {
        if (loading) {
            loading = false
            adapter.addRates(result.countryRateList)
        } else {
            adapter.setRates(result.countryRateList.toMutableList())
        }
    }

    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        Logger.e(throwable)
    }

    /**
     * The presenter calls this (it hides the spinner) when a rates request ends. A page that
     * failed is still marked loading here, so it is asked for again on the next scroll.
     */
    override fun showLoading() {
        if (loading) {
            loading = false
            page--
        }
        super.showLoading()
    }

    override fun dismissLoading() {
        // While a next-page request is marked loading, the base dismiss is skipped.
        if (!loading)
            super.dismissLoading()
    }

    override fun bindBackButton() {
        super.bindBackButton()
        mBinding.countryButton.setOnClickListener {
            SelectCountryActivity.launch(this, ResUtils.getStringById(R.string.Y5))
        }
        mBinding.searchInput.setOnKeyListener(View.OnKeyListener { _: View, keyCode: Int, _: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                AppUtils.hideKeyboard(this)
                searching = true
                presenter?.loadCountryRatesByPrefix(mBinding.searchInput.text.toString().trim(), 1)
            }
            // Returning false leaves the key event unconsumed, so the text field still handles it.
            return@OnKeyListener false
        })
        mBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (loading || searching) return
                // Asks for the next page when itemCount minus layoutManager.findLastVisibleItemPosition() is 5 or less and
                // the user scrolls down. For example, 40 items and g2() of 36 gives 4. The loading
                // flag blocks more requests until the page arrives or fails; search results have
                // no further pages.
                if (adapter.itemCount - layoutManager.findLastVisibleItemPosition() <= 5) {
                    if (dy > 0) {
                        loading = true
                        page++
                        selectedCountry?.let { presenter?.loadCountryRates(it, page) }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Asks for the current country each time, and showCountryInfo decides whether that means a
        // reload.
        presenter?.loadCountryInfo()
    }

    override fun bindViews() {
        super.bindViews()
        titleBar?.text = ResUtils.getStringById(R.string.qc)
        toolbar = mBinding.toolbarMainTitleBar
        toolbar.rightAction.visibility = View.VISIBLE
        toolbar.rightAction.text = ResUtils.getStringById(R.string.Y5)

        mBinding.countryButton.addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.colorResLowerV)))
        mBinding.countryButton.setSolid(ResUtils.getColorById(R.color.colorResLowerP))

        adapter = CountryRatesAdapter(this)
        mBinding.recyclerView.setHasFixedSize(true)
        layoutManager = WrapContentLinearLayoutManager(this)
        // The same manager instance is kept in the field because the scroll listener reads its
        // last visible position.
        mBinding.recyclerView.layoutManager = layoutManager
        mBinding.recyclerView.adapter = adapter
    }

    override fun createPresenter(): CountryPresenter {
        val p = CountryPresenter(this)
        p.attachView(this)
        return p
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityRatesBinding {
        return ActivityRatesBinding.inflate(layoutInflater)
    }

    companion object {

    }
}
