/*
 * Lets the user pick a country from a list that CountryListPresenter fills, and hands the pick
 * back to the launching activity. The launcher puts a title string and a list of telephone codes
 * into the extras. onBundleReady reads the title, and createPresenter passes the codes to the
 * presenter. Typing in the search field switches between a full load and a keyword search, and the
 * letter bar scrolls the list to a letter's first row. A tap moves the chosen country to the front
 * of a cached list, stores its short name in user settings and finishes with result code 264.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.CountryInfo
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.CountryListPresenter
import com.normerio.ui.adapter.CountryListAdapter
import com.normerio.ui.viewHolder.CountryViewHolder
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.BarIndexView
import com.normerio.widget.GroupHeaderDecoration
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.CountryListsView
import app.binding.ActivitySelectCountryBinding

class SelectCountryActivity : BaseMvpActivity<CountryListPresenter, ActivitySelectCountryBinding>(), CountryListsView {

    /**
     * Title for the title bar, read from the "-from-" extra in onBundleReady; being lateinit, it
     * must be set before bindViews reads it or the read throws.
     */
    private lateinit var mFrom: String
    private lateinit var mAdapter: CountryListAdapter
    private lateinit var mLayoutManager: WrapContentLinearLayoutManager

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("launcherAlias")
        val launcher: Companion get() = this

        fun start(baseActivity: BaseActivity, from: String) {
            // "all" is the code list passed on to the presenter through the "-tel_code_list-"
            // extra when the caller gives none of its own.
            startWithCodes(baseActivity, from, mutableListOf("all"))
        }

        fun launch(baseActivity: BaseActivity, from: String) = start(baseActivity, from)

        fun goForResult(baseActivity: BaseActivity, from: String) = start(baseActivity, from)

        fun startWithCodes(baseActivity: BaseActivity, from: String, telCodeList: List<String>) {
            val intent = Intent(baseActivity, SelectCountryActivity::class.java)
            val extras = Bundle()
            extras.putString("-from-", from)
            // The cast needs the caller's list to be an ArrayList at runtime; the list built by
            // mutableListOf in start is one.
            extras.putStringArrayList("-tel_code_list-", telCodeList as ArrayList<String>)
            intent.putExtras(extras)
            // The caller sees request code 254 in onActivityResult, and finishWithResult answers
            // it with result code 264.
            baseActivity.startActivityForResult(intent, 254)
        }
    }

    override fun onBundleReady(arguments: Bundle) {
        super.onBundleReady(arguments)
        // When the extra is absent, the title falls back to the R.string.myback text.
        mFrom = arguments.getString("-from-", ResourceUtils.getString(R.string.myback))
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun showCountries(result: List<CountryInfo>) {
        mAdapter.setData(result)
    }

    override fun showSearchCountries(result: List<CountryInfo>) {
        mAdapter.setData(result)
    }

    override fun bindBackButton() {
        super.bindBackButton()
        mBinding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val key = s.toString()

                // An emptied field reloads the full list, so clearing the search restores what
                // onResumeRefresh shows; any other text is sent as a search key on every change.
                if (StringUtils.isEmpty(key)) {
                    presenter?.loadAllCountries()
                } else {
                    presenter?.searchCountries(key)
                }
            }
        })

        mBinding.letterIndex.setOnLetterChangeListener(object : BarIndexView.LetterChangeListener {
            override fun onLetterChanged(letter: String) {
                // 滚动到指定的位置
                val position = mAdapter.positionForLetter(letter)
                // The adapter returns -1 when no row has that letter, and the list then stays
                // where it is; offset 0 puts the found row at the top edge.
                if (position != -1) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        })
    }

    override fun createPresenter(): CountryListPresenter {
        // A missing extra gives the presenter an empty code list instead of null.
        val telCodeList = requiredExtras.getStringArrayList("-tel_code_list-") ?: ArrayList<String>()
        val presenter = CountryListPresenter(this, telCodeList)
        presenter.attachView(this)
        return presenter
    }

    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {

    }

    override fun onResumeRefresh() {
        presenter?.loadAllCountries()
    }

    override fun bindViews() {
        super.bindViews()

        titleBar?.text = mFrom

        // The stored short name is passed to the adapter as the currently selected country.
        val curCountry = GreenDaoManager.userSettingsInfo.getMY_SELECT_COUNTRY()
        mAdapter = CountryListAdapter(this, selectedCountryShortName = curCountry)
        mBinding.countryList.setHasFixedSize(true)
        val decoration = GroupHeaderDecoration(object : GroupHeaderDecoration.GroupTitleProvider {
            override fun getTitle(position: Int): String? {
                return mAdapter.getSectionTitle(position)
            }

            override fun getStickyTitle(position: Int): String? {
                return mAdapter.getSortKeyAt(position)
            }

            override fun isGroupStart(position: Int): Boolean {
                return mAdapter.isSameSectionAsNext(position)
            }
        })

        mBinding.countryList.addItemDecoration(decoration)

        mAdapter.setListener(object : CountryViewHolder.OnCountryClickListener {
            override fun onCountrySelected(info: CountryInfo, isFromClick: Boolean) {
                val application = PingMeApplication.instance
                val countryCache = application.cacheDaoManager.countries
                // The sortKey change to "*" is made on the clone, so the info object held by the
                // adapter keeps its own key.
                val curCountry = CountryInfo.clone(info)
                curCountry.sortKey = "*"
                // Inserting at index 0 and then keeping only the first entry per shortName moves a
                // re-picked country to the front. For example, cache [JP, US] plus a pick of US
                // gives [US, JP, US], which is saved as [US, JP].
                countryCache.add(0, curCountry)
                val uniqueCountry = ArrayList<CountryInfo>()
                val shortNames = HashSet<String>()
                // 按 shortName 去重，保留最先出现的国家
                for (cell in countryCache) {
                    if (shortNames.add(cell.shortName)) {
                        uniqueCountry.add(cell)
                    }
                }
                application.cacheDaoManager.saveCountries(uniqueCountry)
                // 保存数据
                val set = GreenDaoManager.userSettingsInfo
                set.setMY_SELECT_COUNTRY(info.shortName)
                GreenDaoManager.saveUserSettingsInfo(set)

                // The activity's own launching intent is reused as the result, so it still carries
                // the "-from-" and "-tel_code_list-" extras next to "CountryInfo".
                intent.putExtra("CountryInfo", curCountry)
                finishWithResult(intent)
            }
        })

        mLayoutManager = WrapContentLinearLayoutManager(this)
        mBinding.countryList.layoutManager = mLayoutManager
        mBinding.countryList.adapter = mAdapter
    }

    fun finishWithResult(intent: Intent) {
        // Only this path sets result code 264; leaving with a plain back press sets no result
        // here.
        setResult(264, intent)
        super.onBackPressed()
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivitySelectCountryBinding {
        return ActivitySelectCountryBinding.inflate(layoutInflater)
    }
}
