package com.normerio.ui.fragment

import android.view.LayoutInflater
import android.view.View
import app.binding.ActivityKeypadBinding
import com.normerio.R
import com.normerio.base.BaseMvpFragment
import com.normerio.been.CountryInfo
import com.normerio.been.QRatesVO
import com.normerio.greendao.entry.ContactVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.CallPresenter
import com.normerio.ui.activity.ChooseLineActivity
import com.normerio.ui.activity.ContactActivityWe
import com.normerio.ui.activity.RechargeActivity
import com.normerio.ui.activity.SelectCountryActivity
import com.normerio.ui.adapter.KeypadAdapter
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.PhoneEditText
import com.normerio.widget.WrapContentGridLayoutManager
import contract3.RecentCallView
import event.BalanceCheckEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The keypad page of the main screen: the number field, the country code, the dial pad and the
 * call button. A call asks for the rates first; ChooseLineActivity answers the main screen.
 */
class KeypadFragment : BaseMvpFragment<CallPresenter, ActivityKeypadBinding>(), RecentCallView, RatesView {

    private lateinit var keyPadAdapter: KeypadAdapter
    private var showing = false
    private var pendingNumber: String? = null
    private var pendingCall = false

    override fun createBinding(layoutInflater: LayoutInflater): ActivityKeypadBinding = ActivityKeypadBinding.inflate(layoutInflater)

    override fun createPresenter(): CallPresenter = CallPresenter(baseActivity).also { it.attachView(this) }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        keyPadAdapter = KeypadAdapter(baseActivity, object : KeypadAdapter.OnKeyPadListener {
            override fun onNumberClick(number: Int) = binding.phoneInput.insertDigit(number)

            override fun onSignClick(sign: String) {
                binding.phoneInput.insertSign(sign)
                // "+" means the number carries its own country code.
                if (sign == "+") binding.countryCodeText.visibility = View.GONE
            }

            override fun onClear() = RechargeActivity.start(baseActivity, ResUtils.getStringById(R.string.La))

            override fun onCall() {
                if (!StringUtils.isBlankOrNull(binding.phoneInput.text.toString())) binding.phoneInput.deleteCharacter()
            }
        }, true)
        binding.keypadGrid.layoutManager = WrapContentGridLayoutManager(baseActivity, 3)
        binding.keypadGrid.adapter = keyPadAdapter
        binding.countryCodeText.setOnClickListener { SelectCountryActivity.start(baseActivity, ResUtils.getStringById(R.string.La)) }
        binding.contactsButton.setOnClickListener { ContactActivityWe.start(baseActivity, ResUtils.getStringById(R.string.qc)) }
        binding.phoneInput.onNumberChangedListener = object : PhoneEditText.OnNumberChangedListener {
            override fun onNumberChanged(number: String) {}
            override fun onCountryCodeEntered(number: String) { presenter?.analyzeNumber(number) }
            override fun clear() {
                binding.countryCodeText.visibility = View.VISIBLE
                presenter?.loadCountryInfo()
            }
        }
        binding.toggleIcon.setOnClickListener { refreshRates(true) }
        binding.callButton.setOnClickListener { refreshRates(false) }
    }

    override fun initData() {
        presenter?.loadCountryInfo()
        onReCheckBalance(BalanceCheckEvent(false))
        pendingNumber?.let { dial(it, pendingCall) }
    }

    /** The balance key follows the stored balance, or fetches it when asked (as KeypadActivity does). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReCheckBalance(event: BalanceCheckEvent) {
        if (event.shouldRefresh()) presenter?.checkBalance() else keyPadAdapter.setBalance(StringUtils.formatFloatTwoDecimal(
            PingMeApplication.instance.userSessionManager.queryUser().balance.toFloat()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /** Puts the number in the field and asks for its rates, calling at once if asked to. */
    fun dial(phone: String, callImmediately: Boolean) {
        if (!isViewReady()) {
            pendingNumber = phone
            pendingCall = callImmediately
            return
        }
        pendingNumber = null
        if (phone.startsWith("+")) presenter?.analyzeNumber(phone) else binding.phoneInput.setPhoneText(phone)
        refreshRates(callImmediately)
    }

    override fun setShowing(show: Boolean) {
        showing = show
    }

    override val isRatesVisible: Boolean get() = showing

    override fun refreshRates(callImmediately: Boolean) {
        val number = binding.phoneInput.getPhoneNumber()
        if (StringUtils.isBlankOrNull(number)) {
            AppUtils.showToast(R.string.Mc)
        } else {
            presenter?.callWithRates(number, callImmediately)
        }
    }

    override fun onRatesLoaded(q: QRatesVO) = showRates(q, binding.phoneInput.getPhoneNumber(), false)

    override fun showRates(result: QRatesVO, number: String, callImmediately: Boolean) {
        ChooseLineActivity.LAUNCHER.start(baseActivity, result, number, null, callImmediately)
    }

    override fun showRecent(result: RecentVO) = binding.phoneInput.setPhoneText(result.phone)

    override fun showDialedNumber(result: String) = keyPadAdapter.setBalance(result)

    override fun showRecents(result: List<RecentVO>) {}

    override fun showMatchedContacts(result: List<ContactVO>) {}

    override fun showCallTarget(telCode: String, phone: String) {
        binding.countryCodeText.visibility = View.GONE
        binding.phoneInput.setPhoneText(if (StringUtils.isBlankOrNull(phone)) "+$telCode" else "+$telCode $phone")
    }

    override fun showCountryInfo(result: CountryInfo) {
        binding.countryCodeText.text = "+" + result.trimTelCode
    }
}
