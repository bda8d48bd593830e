package com.normerio.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.Country
import com.normerio.been.NewNumberVO
import com.normerio.been.Number
import com.normerio.been.Province
import com.normerio.ui.viewHolder.PhoneNumberViewHolder
import com.normerio.ui.viewHolder.TitleItemViewHolder
import com.normerio.widget.ItemClickListener
import com.normerio.widget.ListDialog
import com.normerio.widget.ViewClickListener

/**
 * The new-number form: four header rows (country, number type, province, area code) picked from
 * the area-code tree, then the numbers offered for that choice. The country, province and type
 * pickers are the screen's (through the listeners); submit reports the chosen area to the
 * SubmitListener, which loads its numbers.
 */
class CreateNumberAdapter(
    private val activity: BaseActivity,
    private val submitListener: SubmitListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SubmitListener {
        fun onSubmit(telCode: String, code: String, type: String, areaCode: String)
    }

    interface CountryListener {
        fun onCountryClick(data: List<Country>, listener: ItemClickListener<Int>)
    }

    interface ProvinceListener {
        fun onProvinceClick(data: List<Province>, listener: ItemClickListener<Int>)
    }

    interface TypeListener {
        fun onTypeClick(list: List<String>, listener: ItemClickListener<Int>)
    }

    private var tree: AreaCodeTreeVO? = null
    private var countryIndex = 0
    private var typeIndex = 0
    private var provinceIndex = 0
    private var areaCodeIndex = 0
    private val numbers = ArrayList<Number>()
    private var selectedNumber = -1
    private var countryListener: CountryListener? = null
    private var provinceListener: ProvinceListener? = null
    private var typeListener: TypeListener? = null

    fun setCountryListener(listener: CountryListener) {
        countryListener = listener
    }

    fun setProvinceListener(listener: ProvinceListener) {
        provinceListener = listener
    }

    fun setTypeListener(listener: TypeListener) {
        typeListener = listener
    }

    /** Takes the tree and opens it on its default area (the first entries where none matches). */
    fun setAreaCodes(areaCodes: AreaCodeTreeVO) {
        tree = areaCodes
        val default = areaCodes.default
        val countries = areaCodes.areaCodeTree.countrys
        countryIndex = countries.indexOfFirst { it.name == default.country || it.code == default.country }.coerceAtLeast(0)
        val types = countries.getOrNull(countryIndex)?.type.orEmpty()
        typeIndex = types.indexOfFirst { it.name == default.type }.coerceAtLeast(0)
        val provinces = types.getOrNull(typeIndex)?.provinces.orEmpty()
        provinceIndex = provinces.indexOfFirst { it.name == default.province }.coerceAtLeast(0)
        areaCodeIndex = provinces.getOrNull(provinceIndex)?.areaCodes.orEmpty().indexOf(default.areaCode).coerceAtLeast(0)
        numbers.clear()
        numbers.addAll(areaCodes.numbers)
        selectedNumber = if (numbers.isEmpty()) -1 else 0
        notifyDataSetChanged()
    }

    fun setNumbers(vo: NewNumberVO) {
        numbers.clear()
        numbers.addAll(vo.numbers.map { Number(phone = it) })
        selectedNumber = if (numbers.isEmpty()) -1 else 0
        notifyDataSetChanged()
    }

    /** The number chosen in the list, or null when there is none. */
    fun getSelectedNumber(): Number? = numbers.getOrNull(selectedNumber)

    /** Reports the chosen area; nothing is reported before the tree has come. */
    fun submit() {
        val country = country() ?: return
        val type = country.type.getOrNull(typeIndex)
        submitListener.onSubmit(country.telCode, country.code, type?.name ?: "", areaCode())
    }

    /** Drops the offered numbers and loads them again for the chosen area. */
    fun refresh() {
        numbers.clear()
        selectedNumber = -1
        notifyDataSetChanged()
        submit()
    }

    private fun country(): Country? = tree?.areaCodeTree?.countrys?.getOrNull(countryIndex)

    private fun type(): Country.Type? = country()?.type?.getOrNull(typeIndex)

    private fun province(): Province? = type()?.provinces?.getOrNull(provinceIndex)

    private fun areaCode(): String = province()?.areaCodes?.getOrNull(areaCodeIndex) ?: ""

    override fun getItemCount(): Int = if (tree == null) 0 else HEADERS + numbers.size

    override fun getItemViewType(position: Int): Int = if (position < HEADERS) TYPE_HEADER else TYPE_NUMBER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) TitleItemViewHolder.create(activity) else PhoneNumberViewHolder.create(activity)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleItemViewHolder<*>) {
            bindHeader(holder, position)
            return
        }
        val index = position - HEADERS
        val number = numbers[index]
        (holder as PhoneNumberViewHolder).bindPhone(
            number.phone, index == selectedNumber, false,
            click { selectedNumber = index; notifyDataSetChanged() },
            click { }, number.tip, number.subStatus, number, false
        )
    }

    private fun bindHeader(holder: TitleItemViewHolder<*>, position: Int) {
        val country = country()
        when (position) {
            0 -> holder.bindTitle(R.string.d7, country?.let { "${it.name} (+${it.telCode})" } ?: "", click {
                val countries = tree?.areaCodeTree?.countrys.orEmpty()
                countryListener?.onCountryClick(countries, ItemClickListener { i ->
                    countryIndex = i; typeIndex = 0; provinceIndex = 0; areaCodeIndex = 0
                    notifyDataSetChanged()
                    submit()
                })
            })
            1 -> holder.bindTitle(R.string.e7, type()?.name ?: "", click {
                typeListener?.onTypeClick(country?.type.orEmpty().map { it.name }, ItemClickListener { i ->
                    typeIndex = i; provinceIndex = 0; areaCodeIndex = 0
                    notifyDataSetChanged()
                    submit()
                })
            })
            2 -> holder.bindTitle(R.string.c7, province()?.name ?: "", click {
                provinceListener?.onProvinceClick(type()?.provinces.orEmpty(), ItemClickListener { i ->
                    provinceIndex = i; areaCodeIndex = 0
                    notifyDataSetChanged()
                    submit()
                })
            })
            else -> holder.bindTitle(R.string.Z6, areaCode(), click {
                ListDialog(activity, province()?.areaCodes.orEmpty(), ItemClickListener { i ->
                    areaCodeIndex = i
                    notifyDataSetChanged()
                    submit()
                }).setSelectedIndex(areaCodeIndex).show()
            })
        }
    }

    private fun click(action: (View) -> Unit): ViewClickListener = ViewClickListener { action(it) }

    companion object {
        private const val HEADERS = 4
        private const val TYPE_HEADER = 1
        private const val TYPE_NUMBER = 2
    }
}
