/*
 * Lets the user pick one of their cloud contacts and open it for editing together with an
 * AccountInfo passed in by the caller. A fragment launches it through start, which uses request
 * code 255 and puts the account under "accountInfo". bindViews restores that account and sets up
 * the adapter and list. bindBackButton connects the search box, the letter index and the sticky
 * group headers to that same adapter. Tapping a contact opens EditContactActivity. When it returns
 * OK with request code 251 or 252, this screen also finishes with RESULT_OK, so the fragment sees
 * the success.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.coorchice.library.utils.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AccountInfo
import com.normerio.greendao.entry.CloudContact
import com.normerio.mvpframework.presenter.ContactSearchPresenter
import com.normerio.ui.adapter.ContactAdapter
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.BarIndexView
import com.normerio.widget.GroupHeaderDecoration
import com.normerio.widget.ResultCallback
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.WrapContentLinearLayoutManager
import contract3.CloudContactView
import app.binding.ActivityAddToExistCloudBinding

class AddToExistCloudActivity : BaseMvpActivity<ContactSearchPresenter, ActivityAddToExistCloudBinding>(),
    CloudContactView {

    companion object {

        /**
         * The fragment gets the outcome in its own onActivityResult, under request code 255.
         */
        fun start(fragment: Fragment, accountInfo: AccountInfo) {
            val starter = Intent(fragment.activity, AddToExistCloudActivity::class.java)
            val prop = Bundle()
            prop.putSerializable("accountInfo", accountInfo)

            starter.putExtras(prop)
            fragment.startActivityForResult(starter, 255)

        }

    }

    private lateinit var accountInfo: AccountInfo
    private lateinit var selectCloudAdapter: ContactAdapter
    /**
     * Created when the activity is built and reused by the letter index, which scrolls through it.
     */
    private val layoutManager = WrapContentLinearLayoutManager(this)

    /**
     * Each resume requests the full list with an empty key, whatever text is in the search box.
     */
    override fun onResumeRefresh() {
        presenter?.searchCloudContacts("")
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun showCloudContacts(list: List<CloudContact>) {
        LogUtils.i("it $list")

        // Presenter results are passed straight to the adapter, which the headers and the letter
        // index also read.
        selectCloudAdapter.setContacts(list)

    }

    override fun bindBackButton() {
        super.bindBackButton()
        binding.searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val searchKey = s?.toString()
                // Null or empty text becomes "", so the !! never meets null.
                val filterKey = if (FormatUtils.isNullOrEmpty(searchKey)) "" else searchKey
                presenter?.searchCloudContacts(filterKey!!)
            }
        })


        binding.letterIndex.setOnLetterChangeListener(object :
            BarIndexView.LetterChangeListener {
            override fun onLetterChanged(letter: String) {
                // A result of -1 means no contact has that letter, and the list stays where it is.
                // Otherwise the match is scrolled to the top with offset 0.
                val position: Int = selectCloudAdapter.getPositionForLetter(letter)
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        })

        // The decoration asks the adapter for every position: the section letter for the header,
        // the letter for the sticky title, and the group-start flag.
        binding.recyclerView.addItemDecoration(
            GroupHeaderDecoration(object :
                GroupHeaderDecoration.GroupTitleProvider {
                override fun getTitle(position: Int): String? {
                    return selectCloudAdapter.getSectionLetter(position)
                }

                override fun getStickyTitle(position: Int): String? {
                    return selectCloudAdapter.getLetterAt(position)
                }

                override fun isGroupStart(position: Int): Boolean {
                    return selectCloudAdapter.isSameSortKeyAsNext(position)
                }

            })
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return

        // Only request codes 251 and 252 pass success back to the caller. Any other code leaves
        // this screen open.
        if (requestCode == 251 || requestCode == 252) {
            setResult(Activity.RESULT_OK)
            finish()
        }


    }

    /**
     * Reads accountInfo, which bindViews assigns before this listener is attached to the adapter.
     */
    private val cloudClickListener: ResultCallback<CloudContact> = object : ResultCallback<CloudContact> {
        override fun onResult(t: CloudContact) {
            LogUtils.i("onClick $t")
            LogUtils.i("onClick $accountInfo")

            EditContactActivity.start(this@AddToExistCloudActivity, t, accountInfo, ResourceUtils.getStringById(R.string.ua))

        }
    }


    override fun bindViews() {
        super.bindViews()
        val injectExtras = requiredExtras


        // The caller must supply an AccountInfo under "accountInfo"; if it is missing, the cast
        // throws.
        this.accountInfo = injectExtras.getSerializable("accountInfo") as AccountInfo
        LogUtils.i("accountInfo $accountInfo")

        selectCloudAdapter = ContactAdapter(this@AddToExistCloudActivity)

        selectCloudAdapter.setOnItemClickListener(cloudClickListener)



        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = selectCloudAdapter
    }

    override fun createPresenter(): ContactSearchPresenter {


        val searchPresenter = ContactSearchPresenter(this)
        searchPresenter.attachView(this)

        return searchPresenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): ActivityAddToExistCloudBinding {
        return ActivityAddToExistCloudBinding.inflate(layoutInflater)
    }
}
