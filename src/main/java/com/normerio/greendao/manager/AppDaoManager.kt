package com.normerio.greendao.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normerio.been.App
import com.normerio.greendao.CacheVODao
import com.normerio.greendao.entry.CacheVO

/**
 * The apps the user picked on the number screens (oldest first, each app once), kept as one JSON
 * row of CacheVODao, and whether a plan subscription is in progress.
 */
class AppDaoManager(private val dao: CacheVODao) {

    private val gson = Gson()

    fun getAllApps(): MutableList<App> {
        val row = dao.load(KEY_APPS) ?: return ArrayList()
        return gson.fromJson<MutableList<App>>(row.value, object : TypeToken<MutableList<App>>() {}.type) ?: ArrayList()
    }

    /** Adds the app as the newest pick, dropping an earlier pick of the same app. */
    fun saveApp(app: App) {
        synchronized(dao) {
            val apps = getAllApps()
            apps.removeAll { it.app == app.app }
            apps.add(app)
            dao.insertOrReplace(CacheVO(KEY_APPS, gson.toJson(apps), System.currentTimeMillis()))
        }
    }

    fun isSigning(): Boolean {
        return dao.load(KEY_SIGNING)?.value == "true"
    }

    fun setSigning(signing: Boolean) {
        dao.insertOrReplace(CacheVO(KEY_SIGNING, signing.toString(), System.currentTimeMillis()))
    }

    companion object {
        private const val KEY_APPS = "selected_apps"
        private const val KEY_SIGNING = "plan_signing"
    }
}
