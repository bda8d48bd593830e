/*
 * Builds a scrolling picker for a phone number: optional title rows for country, province and area
 * code, then one row per offered number, then a hint row when no numbers are available. The
 * current choice lives in SelectionState as indices into the tree set by setAreaCodeTree. Each
 * title row opens a chooser through its view listener; a new pick resets the lower indices and
 * calls dispatchSelection, which reports the combination to AreaCodeSelectListener. setNewNumber
 * then supplies the numbers and refreshes the rows, and only after that can openChoosePlan start
 * the plan screen.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.Country
import com.normerio.been.NewNumberVO
import com.normerio.been.Province
import com.normerio.ui.activity.ChoosePlanActivityWePhone
import com.normerio.ui.viewHolder.NumberItemViewHolder
import com.normerio.ui.viewHolder.TextViewHolder
import com.normerio.ui.viewHolder.TitleItemViewHolder
import com.normerio.utils.ResUtils
import com.normerio.widget.ResultCallback
import com.normerio.widget.ViewClickListener

/**
 * Row layout depends only on the section sizes, the number count and the empty hint, so every
 * position is recomputed on each call rather than stored.
 */
@SuppressLint("NotifyDataSetChanged")
class AreaCodeAdapter2(
    private val activity: BaseActivity, private val listener: AreaCodeSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View types: the low nibble marks title rows, 0xf00 number rows, 0xf0000 the empty hint row.
    companion object {
        const val TYPE_COUNTRY = 0x0001
        const val TYPE_PROVINCE = 0x0003
        const val TYPE_AREA_CODE = 0x0004
        const val TYPE_NUMBER = 0x0100
        const val TYPE_NO_NUMBER = 0x10000
        const val TYPE_MASK = 0x0000000f
        const val TYPE_MASK_EXTRA = 0x00000f00
    }

    /**
     * Set from outside through the setters below; while null, tapping the matching title row does
     * nothing.
     */
    private var countryViewListener: CountryViewListener? = null
    private var provinceViewListener: ProvinceViewListener? = null
    private var areaCodeViewListener: AreaCodeViewListener? = null

    /**
     * Holds indices into countries, type, provinces, areaCodes and numbers, and every bind reads
     * through them, so each must stay within its list.
     */
    class SelectionState {
        var countryIndex = 0
        /**
         * Only SelectionState may set this, and none of its members do, so it stays 0 and the
         * first type of each country is always used.
         */
        var typeIndex = 0
            private set
        var provinceIndex = 0
        var areaCodeIndex = 0
        var numberIndex = 0
    }

    val selection = SelectionState()
    private var areaCodeTree = AreaCodeTreeVO()
    private var countries: List<Country> = emptyList()
    /**
     * Set to true by setNewNumber and to false by dispatchSelection, so openChoosePlan is refused
     * between a new selection and the arrival of numbers for it.
     */
    private var hasNewNumber = false
    /**
     * Keeps the previous numbers after dispatchSelection, so the rows still show them until
     * setNewNumber replaces them.
     */
    private var newNumber = NewNumberVO()

    /**
     * A title row is shown only when there is a real choice: exactly one country gives 0 rows, and
     * any other size, including zero, gives 1.
     */
    private fun countrySectionSize(): Int {
        return if (countries.size == 1) 0 else 1
    }

    private fun provinceSectionSize(): Int {
        return if (countries[selection.countryIndex].type[selection.typeIndex].provinces.size == 1)
            0
        else
            1
    }

    private fun areaCodeSectionSize(): Int {
        return if (countries[selection.countryIndex].type[selection.typeIndex].provinces[selection.provinceIndex].areaCodes.size == 1)
            0
        else
            1
    }

    /**
     * Counts the number rows between the title rows and the hint row.
     */
    private fun numberCount(): Int {
        return newNumber.numbers.size
    }

    private fun emptyNumberSize(): Int {
        return if (newNumber.isEmpty()) 1 else 0
    }

    /**
     * Reports the selection but does not refresh any row.
     */
    fun dispatchSelection() {
        hasNewNumber = false
        val country = countries[selection.countryIndex]
        val type = country.type[selection.typeIndex]
        val province = type.provinces[selection.provinceIndex]
        listener.onAreaCodeSelected(
                country.telCode, country.code, type.name, province.areaCodes[selection.areaCodeIndex]
        )
    }

    fun openChoosePlan() {
        // An empty number list has no indices, so this also returns when nothing was offered.
        if (!hasNewNumber || selection.numberIndex !in newNumber.numbers.indices) return
        val country = countries[selection.countryIndex]
        LogUtils.i(country)
        ChoosePlanActivityWePhone.start(
                activity,
                country.name,
                country.code,
                country.type[selection.typeIndex].name,
                country.telCode,
                newNumber.numbers[selection.numberIndex]
        )
    }

    override fun getItemCount(): Int {
        // With no countries the list is empty, which also keeps the other size checks from
        // indexing into countries.
        return if (countries.isEmpty()) 0 else countrySectionSize() + provinceSectionSize() + areaCodeSectionSize() + numberCount() + emptyNumberSize()
    }

    /**
     * Positions run in a fixed order: country, province, area code, numbers, hint. For example,
     * with 2 countries, 1 province, 3 area codes and 2 numbers, the sizes are 1, 0, 1 and 2:
     * position 0 is the country row, 1 the area code row (the province row is skipped), and 2 and
     * 3 are numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            countrySectionSize() > 0 && position == 0 -> {
                TYPE_COUNTRY
            }
            provinceSectionSize() > 0 && position == countrySectionSize() -> {
                TYPE_PROVINCE
            }
            areaCodeSectionSize() > 0 && position == countrySectionSize() + provinceSectionSize() -> {
                TYPE_AREA_CODE
            }
            // Any position past the number rows falls through to the hint row.
            numberCount() > 0 && position < countrySectionSize() + provinceSectionSize() + areaCodeSectionSize() + numberCount() -> {
                TYPE_NUMBER
            }
            else -> {
                TYPE_NO_NUMBER
            }
        }
    }

    /**
     * If no country name matches the default, countryIndex keeps its current value, which is 0 on
     * first use.
     */
    fun setAreaCodeTree(data: AreaCodeTreeVO) {
        areaCodeTree = data
        countries = data.areaCodeTree.countrys

        for (index in countries.indices) {
            if (countries[index].name == data.`default`.country) {
                selection.countryIndex = index
                break
            }
        }

        // Reports the starting selection at once so the listener can request numbers for it.
        dispatchSelection()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val country = countries[selection.countryIndex]
        val type = country.type[selection.typeIndex]
        val province = type.provinces[selection.provinceIndex]

        when {
            // Title types share the low nibble, so the inner when picks which of the three titles
            // to bind.
            viewType and TYPE_MASK > 0 -> {
                val titleViewHolder = holder as TitleItemViewHolder<*>
                when (viewType) {
                    TYPE_COUNTRY -> {
                        titleViewHolder.bindTitle(
                                R.string.label_country,
                                "${country.name} (+${country.telCode})",
                                object : ViewClickListener {
                                    override fun onClick(view: View) {
                                        val list = countries
                                        countryViewListener?.showCountries(
                                                list,
                                                object : ResultCallback<Int> {
                                                    override fun onResult(value: Int) {
                                                        // A different country can have fewer provinces, area
                                                        // codes and numbers, so all lower indices go back to
                                                        // 0 before reporting.
                                                        if (selection.countryIndex != value) {
                                                            selection.countryIndex = value
                                                            selection.provinceIndex = 0
                                                            selection.areaCodeIndex = 0
                                                            selection.numberIndex = 0
                                                            dispatchSelection()
                                                        }
                                                    }
                                                })
                                    }
                                })
                    }
                    TYPE_PROVINCE -> {
                        val provinces = type.provinces
                        val selectProvince = provinces[selection.provinceIndex]
                        titleViewHolder.bindTitle(R.string.label_province,
                                selectProvince.name,
                                object : ViewClickListener {
                                    override fun onClick(view: View) {
                                        provinceViewListener?.showProvinces(provinces,
                                                object : ResultCallback<Int> {
                                                    override fun onResult(value: Int) {
                                                        // Resets only the levels below province; the country
                                                        // stays as it is.
                                                        if (selection.provinceIndex != value) {
                                                            selection.provinceIndex = value
                                                            selection.areaCodeIndex = 0
                                                            selection.numberIndex = 0
                                                            dispatchSelection()
                                                        }
                                                    }
                                                })
                                    }
                                })
                    }
                    TYPE_AREA_CODE -> {
                        val areaCodes = province.areaCodes
                        val areaCode = areaCodes[selection.areaCodeIndex]
                        titleViewHolder.bindTitle(R.string.label_area_code,
                                areaCode,
                                object : ViewClickListener {
                                    override fun onClick(view: View) {
                                        areaCodeViewListener?.showAreaCodes(
                                                areaCodes, object : ResultCallback<Int> {
                                            override fun onResult(value: Int) {
                                                // Only the number index depends on the area code, so
                                                // it is the only one reset.
                                                if (selection.areaCodeIndex != value) {
                                                    selection.areaCodeIndex = value
                                                    selection.numberIndex = 0
                                                    dispatchSelection()
                                                }
                                            }
                                        })
                                    }
                                })
                    }
                }
            }
            viewType and TYPE_MASK_EXTRA > 0 -> {
                // Removes the shown title rows to get an index into the numbers. In the example
                // above, position 3 gives 3 - 1 - 0 - 1 = 1.
                val index = position - countrySectionSize() - provinceSectionSize() - areaCodeSectionSize()
                val numberViewHolder = holder as NumberItemViewHolder
                // The third argument is true only for the first number.
                numberViewHolder.bindNumber("(+${country.telCode}) " + newNumber.numbers[index],
                        selection.numberIndex == index,
                        index == 0,
                        object : ViewClickListener {

                            override fun onClick(view: View) {
                                if (selection.numberIndex != index) {
                                    selection.numberIndex = index
                                    // Redraws every row, so the previously selected number is
                                    // drawn unselected as well.
                                    notifyDataSetChanged()
                                }
                            }
                        })
            }
            // The hint row carries no data and always shows the same text.
            viewType and 0xf0000 > 0 -> {
                val viewHolder = holder as TextViewHolder
                viewHolder.bindText(ResUtils.helper.getString(R.string.no_number_available))
            }
        }
    }

    /**
     * Uses the same bit ranges as onBindViewHolder. getItemViewType only returns types inside
     * these ranges, so the throw catches only types from elsewhere.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            (viewType and TYPE_MASK) > 0 -> {
                TitleItemViewHolder.factory.create(activity)
            }
            (viewType and TYPE_MASK_EXTRA) > 0 -> {
                NumberItemViewHolder.factory.create(activity)
            }
            (viewType and 0xf0000) > 0 -> {
                TextViewHolder.FACTORY.create(activity)
            }
            else -> {
                throw IllegalStateException("viewType not found: $viewType")
            }
        }
    }

    /**
     * Re-enables openChoosePlan and redraws, which also brings the title rows up to date after a
     * selection change.
     */
    fun setNewNumber(newNumberVO: NewNumberVO) {
        hasNewNumber = true
        this.newNumber = newNumberVO
        notifyDataSetChanged()
    }

    /**
     * The chooser is given the shown list, and ResultCallback must return an index into that list.
     */
    interface AreaCodeViewListener {
        fun showAreaCodes(items: List<String>, onItemClickListener: ResultCallback<Int>)
    }

    fun setAreaCodeViewListener(areaCodeViewListener: AreaCodeViewListener) {
        this.areaCodeViewListener = areaCodeViewListener
    }

    interface CountryViewListener {
        fun showCountries(items: List<Country>, onItemClickListener: ResultCallback<Int>)
    }

    fun setCountryViewListener(countryViewListener: CountryViewListener) {
        this.countryViewListener = countryViewListener
    }

    interface ProvinceViewListener {
        fun showProvinces(items: List<Province>, onItemClickListener: ResultCallback<Int>)
    }

    fun setProvinceViewListener(provinceViewListener: ProvinceViewListener) {
        this.provinceViewListener = provinceViewListener
    }

    /**
     * Receives the country telCode and code, the type name and the chosen area code after each
     * selection change.
     */
    interface AreaCodeSelectListener {
        fun onAreaCodeSelected(telCode: String, code: String, type: String, areaCode: String)
    }
}
