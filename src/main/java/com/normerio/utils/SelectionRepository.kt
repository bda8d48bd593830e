package com.normerio.utils

import com.normerio.been.App
import com.normerio.been.CountryEntity

/**
 * The apps and countries the user picked on the number screens. What is stored is marked as
 * history and not selected; the stored lists come back as fresh, mutable copies.
 */
object SelectionRepository {

    fun toAppEntity(app: App): App = app.copy(isHistory = true, isSelect = false)

    fun toCountryEntity(country: CountryEntity): CountryEntity = country.copy(isHistory = true, isSelect = false)

    fun selectedApps(apps: List<App>): MutableList<App> = apps.map { toAppEntity(it) }.toMutableList()

    fun selectedCountries(countries: List<CountryEntity>): MutableList<CountryEntity> =
        countries.map { toCountryEntity(it) }.toMutableList()
}
