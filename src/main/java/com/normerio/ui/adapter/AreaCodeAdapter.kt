/*
 * Drives a RecyclerView that lets the user pick a country, number type, province and area code
 * from an AreaCodeTreeVO, and then one of the numbers in a NewNumberVO. Every row is derived from
 * SelectionState: its indices fix the current path through the tree, and expandedLevel decides
 * which single level of choices is listed under its header. getItemCount, getItemViewType and
 * onBindViewHolder each rebuild the same running offsets from the private count helpers. Clicking
 * a choice stores its index, copies the new path into the tree's default fields and reports it
 * through onAreaCodeChosen. openChoosePlan acts only after setNewNumber has been called since the
 * last onAreaCodeChosen.
 */
package com.normerio.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.NewNumberVO
import com.normerio.ui.activity.ChoosePlanActivity
import com.normerio.ui.viewHolder.ButtonViewHolder
import com.normerio.ui.viewHolder.NumberItemViewHolder
import com.normerio.ui.viewHolder.TextViewHolder
import com.normerio.ui.viewHolder.TitleItemViewHolder
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.ResUtils
import com.normerio.widget.ViewClickListener

/**
 * Adapter over one selection path; each click mutates shared state and calls notifyDataSetChanged
 * rather than a finer-grained notify, because nearly every row's position shifts when a level
 * opens or closes.
 */
class AreaCodeAdapter(
    private val activity: BaseActivity,
    private val listener: AreaCodeSelectListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // View types are grouped by bit range: 0xF headers, 0xF0 list items, 0xF00 numbers, 0xF0000 empty hint
    private val VIEW_TYPE_COUNTRY_HEADER = 1
    /**
     * Item types step by 16, so 48 (0x30) and 64 (0x40) still land in the 0xF0 group, while header
     * types 3 and 4 stay inside 0x0F.
     */
    private val VIEW_TYPE_COUNTRY_ITEM = 16
    private val VIEW_TYPE_TYPE_HEADER = 2
    private val VIEW_TYPE_TYPE_ITEM = 32
    private val VIEW_TYPE_PROVINCE_HEADER = 3
    private val VIEW_TYPE_PROVINCE_ITEM = 48
    private val VIEW_TYPE_AREA_CODE_HEADER = 4
    private val VIEW_TYPE_AREA_CODE_ITEM = 64
    private val VIEW_TYPE_NUMBER_ITEM = 256
    private val VIEW_TYPE_EMPTY = 65536


    /**
     * Starts empty, so getItemCount returns 0 until updateAreaCodeData supplies a tree; its
     * default fields are rewritten by every choice click.
     */
    private var areaCodeData = AreaCodeTreeVO()
    /**
     * Index path into areaCodeData plus the chosen number and the open level; lower indices are
     * reset to 0 whenever a higher one changes.
     */
    private var selection = SelectionState()
    private var newNumber = NewNumberVO()
    /**
     * True only between setNewNumber and the next onAreaCodeChosen; it gates openChoosePlan so
     * nothing launches while the area code has changed since numbers were supplied.
     */
    private var numberSelectionPending = false

    /**
     * Launches the plan screen for the selected country, type and number, but only when numbers
     * are pending and the list is non-empty; the launch runs inside the profile check's callback
     * and only when that callback receives 0.
     */
    fun openChoosePlan() {
        if (!numberSelectionPending) return
        if (newNumber.numbers.size == 0) return

        // Read outside the callback, so the country passed on is the one selected when
        // openChoosePlan was called.
        val country = areaCodeData.areaCodeTree.countrys[selection.countryIndex]
        LogUtils.i(country)
        AppConfig.checkProfileStatus(areaCodeData.profileStatus, areaCodeData.needSetPhone, activity) {
            if (it == 0) {
                ChoosePlanActivity.start(
                    activity,
                    country.code,
                    country.type[selection.typeIndex].name,
                    country.telCode,
                    newNumber.numbers[selection.numberIndex]
                )
            }
        }
    }

    /**
     * Precondition: data has at least one country, and each selected index resolves to an entry;
     * otherwise onAreaCodeChosen indexes out of range.
     */
    fun updateAreaCodeData(data: AreaCodeTreeVO) {
        // Moves the country index to the first country whose name equals the default country; if
        // none matches, the previous countryIndex is kept. Type, province and area code indices
        // are left unchanged.
        for (i in data.areaCodeTree.countrys.indices) {
            if (data.areaCodeTree.countrys[i].name == data.default.country) {
                selection.countryIndex = i
                break
            }
        }

        // Assigned before onAreaCodeChosen because that method reads the selection from
        // areaCodeData, not from the parameter.
        areaCodeData = data
        onAreaCodeChosen()
        this.notifyDataSetChanged()
    }

    /**
     * Replaces the number list and selects its first entry; it also arms openChoosePlan, which
     * onAreaCodeChosen disarms again.
     */
    fun setNewNumber(newNumberVO: NewNumberVO) {
        numberSelectionPending = true
        newNumber = newNumberVO
        selection.numberIndex = 0
        this.notifyDataSetChanged()
    }

    /**
     * Reports the current path (tel code, country code, type name, area code) to the listener and
     * clears the pending flag, so a new number list is needed before openChoosePlan acts.
     */
    fun onAreaCodeChosen() {
        numberSelectionPending = false
        listener.onAreaCodeSelected(
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].telCode,
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].code,
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].name,
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[selection.provinceIndex].areaCodes[selection.areaCodeIndex]
        )
        LogUtils.d(
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].telCode,
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].code,
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].name,
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[selection.provinceIndex].areaCodes[selection.areaCodeIndex]
        )
    }

    /**
     * Row order is: country header, country items, type header, type items, province header,
     * province items, area code header, area code items, numbers, empty hint. Only one item group
     * is non-zero at a time because each depends on a different expandedLevel.
     */
    override fun getItemCount(): Int {
        var size = 0
        // An empty country list must short-circuit here: every helper below indexes
        // countrys[selection.countryIndex].
        if (areaCodeData.areaCodeTree.countrys.isEmpty()) {
            size = 0
        } else {
            // The leading 1 is the country header, which is always shown; the other headers
            // contribute 0 or 1 through their section counts.
            size += 1 + getCountryItemCount() + getTypeSectionCount() + getTypeItemCount() +
                    getProvinceSectionCount() + getProvinceItemCount() +
                    getAreaCodeSectionCount() + getAreaCodeCount() + getNumberCount() + getEmptyItemCount()
        }
        return size
    }

    /**
     * Adds one hint row after the numbers when the number result reports isEmpty.
     */
    private fun getEmptyItemCount(): Int {
        return if (newNumber.isEmpty) 1 else 0
    }

    private fun getNumberCount(): Int {
        return newNumber.numbers.size
    }

    /**
     * A type with exactly one province gets no province header; the same 0 or 1 also serves as a
     * position offset in getItemViewType and onBindViewHolder.
     */
    private fun getProvinceSectionCount(): Int {
        return if (areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces.size == 1) 0 else 1
    }

    /**
     * Lists provinces only while level 2 is open; none are listed when the type has no provinces
     * or when the first province name is one of the two literal names checked here.
     */
    private fun getProvinceItemCount(): Int {
        return if (selection.expandedLevel != 2 || areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces.size == 0 ||
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[0].name == "United Kingdom" ||
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[0].name == "Toll-Free"
        ) {
            0
        } else {
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces.size
        }
    }

    /**
     * Same rule as the province header: a province with exactly one area code gets no area code
     * header.
     */
    private fun getAreaCodeSectionCount(): Int {
        return if (areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[selection.provinceIndex].areaCodes.size == 1) 0 else 1
    }

    /**
     * Area code choices are listed only while level 3 is open.
     */
    private fun getAreaCodeCount(): Int {
        return if (selection.expandedLevel != 3) {
            0
        } else {
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[selection.provinceIndex].areaCodes.size
        }
    }

    /**
     * A country with exactly one type shows no type header and contributes no offset.
     */
    private fun getTypeSectionCount(): Int {
        return if (areaCodeData.areaCodeTree.countrys[selection.countryIndex].type.size == 1) 0 else 1
    }

    private fun getTypeItemCount(): Int {
        return if (selection.expandedLevel == 1) {
            areaCodeData.areaCodeTree.countrys[selection.countryIndex].type.size
        } else {
            0
        }
    }

    private fun getCountryItemCount(): Int {
        return if (selection.expandedLevel == 0) {
            areaCodeData.areaCodeTree.countrys.size
        } else {
            0
        }
    }

    /**
     * Each branch tests a cumulative boundary, so order matters. Example: 5 countries, 3 types,
     * level 1 open, one province, and 2 area codes: 0 country header, 1 type header, 2–4 type
     * items, 5 area code header, then numbers from 6.
     */
    override fun getItemViewType(position: Int) = when {
        position == 0 -> VIEW_TYPE_COUNTRY_HEADER

        getCountryItemCount() > 0 &&
                position < 1 + getCountryItemCount() ->
            VIEW_TYPE_COUNTRY_ITEM

        // When getTypeSectionCount is 0, this position equals one already matched above (0, or the
        // last country item), so no type header is produced.
        position == getCountryItemCount() + getTypeSectionCount() ->
            VIEW_TYPE_TYPE_HEADER

        getTypeItemCount() > 0 &&
                position < getCountryItemCount() +
                getTypeSectionCount() + getTypeItemCount() + 1 ->
            VIEW_TYPE_TYPE_ITEM

        position == getCountryItemCount() +
                getTypeSectionCount() + getTypeItemCount() + getProvinceSectionCount() ->
            VIEW_TYPE_PROVINCE_HEADER

        getProvinceItemCount() > 0 &&
                position < getCountryItemCount() +
                getTypeSectionCount() + getTypeItemCount() + getProvinceSectionCount() + getProvinceItemCount() + 1
        ->
            VIEW_TYPE_PROVINCE_ITEM

        position == getCountryItemCount() +
                getTypeSectionCount() + getTypeItemCount() + getProvinceSectionCount() + getProvinceItemCount() + getAreaCodeSectionCount() ->
            VIEW_TYPE_AREA_CODE_HEADER

        getAreaCodeCount() > 0 &&
                position < getCountryItemCount() +
                getTypeSectionCount() + getTypeItemCount() + getProvinceSectionCount() + getProvinceItemCount() +
                getAreaCodeSectionCount() + getAreaCodeCount() + 1 ->
            VIEW_TYPE_AREA_CODE_ITEM

        getNumberCount() > 0 &&
                position < getCountryItemCount() + getTypeSectionCount() + getTypeItemCount() + getProvinceSectionCount() + getProvinceItemCount() + getAreaCodeSectionCount() + getAreaCodeCount() + getNumberCount() + 1 ->
            VIEW_TYPE_NUMBER_ITEM

        // Matches only the last row, at the same offset the number rows would continue from.
        getEmptyItemCount() > 0 &&
                position == getCountryItemCount() + getTypeSectionCount() + getTypeItemCount() + getProvinceSectionCount() + getProvinceItemCount() + getAreaCodeSectionCount() + getAreaCodeCount() + getNumberCount() + 1 ->
            VIEW_TYPE_EMPTY

        else -> super.getItemViewType(position)
    }


    /**
     * Routes by bit group first, with the same masks as onCreateViewHolder, so the casts below
     * match the holder created for that type. Example: 48 gives 48 and 0x0F = 0 but 48 and 0xF0 =
     * 0x30, so it is bound as a ButtonViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType and 0x0F > 0) {
            val titleHolder = holder as TitleItemViewHolder<*>
            when (viewType) {
                VIEW_TYPE_COUNTRY_HEADER ->
                    titleHolder.bindTitle(
                        R.string.d7,
                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].name + " (+" + areaCodeData.areaCodeTree.countrys[selection.countryIndex].telCode + ")",
                        object : ViewClickListener {
                            override fun onClick(v: View) {
                                // Each header toggles its own level: it opens it, or collapses to
                                // -1 if it is already open, which also closes any other open
                                // level.
                                selection.expandedLevel = if (selection.expandedLevel == 0) -1 else 0
                                notifyDataSetChanged()
                            }
                        })
                VIEW_TYPE_TYPE_HEADER ->
                    titleHolder.bindTitle(
                        R.string.e7,
                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].name,
                        object : ViewClickListener {
                            override fun onClick(v: View) {
                                selection.expandedLevel = if (selection.expandedLevel == 1) -1 else 1
                                notifyDataSetChanged()
                            }
                        })
                VIEW_TYPE_PROVINCE_HEADER ->
                    titleHolder.bindTitle(
                        R.string.c7,
                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[selection.provinceIndex].name,
                        object : ViewClickListener {
                            override fun onClick(v: View) {
                                selection.expandedLevel = if (selection.expandedLevel == 2) -1 else 2
                                notifyDataSetChanged()
                            }
                        })
                VIEW_TYPE_AREA_CODE_HEADER ->
                    titleHolder.bindTitle(
                        R.string.Z6,
                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[selection.provinceIndex].areaCodes[selection.areaCodeIndex],
                        object : ViewClickListener {
                            override fun onClick(v: View) {
                                selection.expandedLevel = if (selection.expandedLevel == 3) -1 else 3
                                notifyDataSetChanged()
                            }
                        })
            }
        } else if (viewType and 0xF0 > 0) {
            val buttonViewHolder = holder as ButtonViewHolder
            when {
                viewType == VIEW_TYPE_COUNTRY_ITEM -> {
                    // Country items start right after the country header, so position 1 maps to
                    // country 0.
                    val itemIndex = position - 1
                    buttonViewHolder.bindButton(
                        areaCodeData.areaCodeTree.countrys[itemIndex].name,
                        object : ViewClickListener {
                            override fun onClick(v: View) {
                                // Any choice collapses the open list; selection state and the
                                // listener change only when a different entry is chosen.
                                selection.expandedLevel = -1
                                if (selection.countryIndex != itemIndex) {
                                    selection.countryIndex = itemIndex
                                    // Lower levels restart at their first entry, so the chosen
                                    // country must have at least one type, province and area code.
                                    selection.typeIndex = 0
                                    selection.provinceIndex = 0
                                    selection.areaCodeIndex = 0

                                    // The default fields mirror the indices so the tree passed
                                    // back in keeps the user's last path.
                                    areaCodeData.default.country =
                                        areaCodeData.areaCodeTree.countrys[itemIndex].name
                                    areaCodeData.default.telCode =
                                        areaCodeData.areaCodeTree.countrys[itemIndex].telCode
                                    areaCodeData.default.type =
                                        areaCodeData.areaCodeTree.countrys[itemIndex].type[0].name
                                    areaCodeData.default.province =
                                        areaCodeData.areaCodeTree.countrys[itemIndex].type[0].provinces[0].name
                                    areaCodeData.default.areaCode =
                                        areaCodeData.areaCodeTree.countrys[itemIndex].type[0].provinces[0].areaCodes[0]
                                    onAreaCodeChosen()
                                }
                                notifyDataSetChanged()
                            }
                        })
                }
                viewType == VIEW_TYPE_TYPE_ITEM -> {
                    // Subtracts the country header and any country rows and type header before it.
                    // Example: with the type header shown and countries collapsed, position 2 is
                    // type 1.
                    val itemIndex =
                        position - 1 - getCountryItemCount() - getTypeSectionCount()
                    buttonViewHolder.bindButton(
                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[itemIndex].name,
                        object : ViewClickListener {
                            override fun onClick(v: View) {
                                selection.expandedLevel = -1
                                if (selection.typeIndex != itemIndex) {
                                    selection.typeIndex = itemIndex
                                    selection.provinceIndex = 0
                                    selection.areaCodeIndex = 0

                                    areaCodeData.default.type =
                                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[itemIndex].name
                                    areaCodeData.default.province =
                                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[itemIndex].provinces[0].name
                                    areaCodeData.default.areaCode =
                                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[itemIndex].provinces[0].areaCodes[0]
                                    onAreaCodeChosen()
                                }
                                notifyDataSetChanged()
                            }
                        })
                }
                viewType == VIEW_TYPE_PROVINCE_ITEM -> {
                    // Offsets of every row above the province list; types are collapsed here, so
                    // getTypeItemCount adds 0.
                    val itemIndex =
                        position - 1 - getCountryItemCount() - getTypeItemCount() - getTypeSectionCount() - getProvinceSectionCount()
                    buttonViewHolder.bindButton(
                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[itemIndex].name,
                        object : ViewClickListener {
                            override fun onClick(v: View) {
                                selection.expandedLevel = -1
                                if (selection.provinceIndex != itemIndex) {
                                    selection.provinceIndex = itemIndex
                                    selection.areaCodeIndex = 0

                                    areaCodeData.default.province =
                                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[itemIndex].name
                                    areaCodeData.default.areaCode =
                                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[itemIndex].areaCodes[0]
                                    onAreaCodeChosen()
                                }
                                notifyDataSetChanged()
                            }
                        })
                }
                viewType == VIEW_TYPE_AREA_CODE_ITEM -> {
                    // Offsets of every row above the area code list, including the optional
                    // province and area code headers.
                    val itemIndex =
                        position - 1 - getCountryItemCount() - getTypeSectionCount() - getTypeItemCount() - getProvinceSectionCount() - getProvinceItemCount() - getAreaCodeSectionCount()
                    buttonViewHolder.bindButton(
                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[selection.provinceIndex].areaCodes[itemIndex],
                        object : ViewClickListener {
                            override fun onClick(v: View) {
                                selection.expandedLevel = -1
                                if (selection.areaCodeIndex != itemIndex) {
                                    selection.areaCodeIndex = itemIndex
                                    areaCodeData.default.areaCode =
                                        areaCodeData.areaCodeTree.countrys[selection.countryIndex].type[selection.typeIndex].provinces[selection.provinceIndex].areaCodes[itemIndex]
                                    onAreaCodeChosen()
                                }
                                notifyDataSetChanged()
                            }
                        })
                }
            }
        } else if (viewType and 0xF00 > 0) {
            // Index into newNumber.numbers, counted from the first row after the area code
            // section.
            val numberPosition =
                position - 1 - getCountryItemCount() - getTypeSectionCount() - getTypeItemCount() - getProvinceSectionCount() - getProvinceItemCount() - getAreaCodeSectionCount() - getAreaCodeCount()
            val holder = holder as NumberItemViewHolder
            holder.bindNumber(
                number = "(+" + areaCodeData.areaCodeTree.countrys[selection.countryIndex].telCode + ") " + newNumber.numbers[numberPosition].toString(),
                isSelected = (selection.numberIndex == numberPosition),
                isShowTitle = (numberPosition == 0),
                clickListener = object : ViewClickListener {
                    override fun onClick(v: View) {
                        // Number clicks only move the highlight; they neither notify the listener
                        // nor touch the area code path.
                        if (selection.numberIndex != numberPosition) {
                            selection.numberIndex = numberPosition
                            notifyDataSetChanged()
                        }
                    }
                })
        } else if (viewType and 0xF0000 > 0) {
            val holder = holder as TextViewHolder
            // The empty-result hint is a fixed string resource.
            holder.bindText(ResUtils.getString(R.string.K4))
        }
    }

    /**
     * Holder class depends only on the bit group, so all four header types share one holder type
     * and all four item types share another.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType and 0x0F > 0) {
            return TitleItemViewHolder.create(activity)
        }

        if (viewType and 0xF0 > 0) {
            return ButtonViewHolder.create(activity)
        }

        if (viewType and 0xF00 > 0) {
            return NumberItemViewHolder.create(activity)
        }

        if (viewType and 0xF0000 > 0) {
            return TextViewHolder.create(activity)
        }

        throw IllegalStateException("viewType not found: $viewType")
    }

    /**
     * Receives the full path each time it changes, including when data is first loaded.
     */
    interface AreaCodeSelectListener {
        fun onAreaCodeSelected(telCode: String, code: String, type: String, areaCode: String)
    }

    /**
     * Mutable selection shared by all click handlers; expandedLevel -1 means collapsed, and 0–3
     * open countries, types, provinces or area codes respectively.
     */
    class SelectionState {
        var countryIndex = 0
        var typeIndex = 0
        var provinceIndex = 0
        var areaCodeIndex = 0
        var numberIndex = 0
        var expandedLevel = -1
    }
}
