package com.normerio.greendao.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normerio.been.CountryEntity
import com.normerio.greendao.CacheVODao
import com.normerio.greendao.entry.CacheVO

/**
 * The countries the user picked on the number screens (oldest first, each country once), kept as
 * one JSON row of CacheVODao.
 */
class CountryDaoManager(private val dao: CacheVODao) {

    private val gson = Gson()

    fun getAllCountries(): MutableList<CountryEntity> {
        val row = dao.load(KEY_COUNTRIES) ?: return ArrayList()
        return gson.fromJson<MutableList<CountryEntity>>(row.value, object : TypeToken<MutableList<CountryEntity>>() {}.type)
            ?: ArrayList()
    }

    /** Adds the country as the newest pick, dropping an earlier pick of the same country. */
    fun saveCountry(country: CountryEntity) {
        synchronized(dao) {
            val countries = getAllCountries()
            countries.removeAll { it.code == country.code }
            countries.add(country)
            dao.insertOrReplace(CacheVO(KEY_COUNTRIES, gson.toJson(countries), System.currentTimeMillis()))
        }
    }

    companion object {
        private const val KEY_COUNTRIES = "selected_countries"
    }
}
