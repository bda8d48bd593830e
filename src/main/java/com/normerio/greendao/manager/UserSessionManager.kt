package com.normerio.greendao.manager

import com.github.salomonbrys.kotson.fromJson
import com.normerio.greendao.UserSessionDao
import com.normerio.greendao.entry.UserSession
import com.normerio.network.RetrofitClient
import com.normerio.utils.StringUtils
import logging.Logger

/**
 * Keeps at most one user row. Every access locks on the DAO, so reads, the collapse of extra rows
 * and writes cannot interleave.
 */
class UserSessionManager(private val userSessionDao: UserSessionDao) {

    fun clearAll() {
        synchronized(userSessionDao) {
            userSessionDao.deleteAll()
            // The RetrofitClient cache is cleared every time the user rows change.
            RetrofitClient.clearCache()
        }
    }

    fun saveUser(user: UserSession) {
        synchronized(userSessionDao) {
            userSessionDao.insertOrReplace(user)
            RetrofitClient.clearCache()
            Logger.debug("save UserAccount: $user")
        }
    }

    fun getCurrentUser(): UserSession {
        synchronized(userSessionDao) {
            var users: MutableList<UserSession> = userSessionDao.loadAll()
            if (users.isEmpty()) {
                Logger.info("还没有用户初始化")
                // Returns a blank user that is not saved.
                return UserSession();
            } else if (users.size != 1) {
                // With several rows, the last one is kept. A copy is built from its JSON, then the
                // table is emptied and the copy is saved back.
                val gson = com.google.gson.Gson()
                val userJsonStr = StringUtils.helper.toJson2(users[users.size-1])
                val user = gson.fromJson<UserSession>(userJsonStr)
                userSessionDao.deleteAll()
                Logger.error("UserSession数据库中不应该存在超过1个UserSession")
                // Calling saveUser from inside the lock works because JVM monitors are reentrant.
                saveUser(user)
                return user;
            }
            return users[0]
        }
    }

    fun isAccountComplete(): Boolean{
        val user = getCurrentUser()
        if (StringUtils.helper.isBlankOrNull(user.getCALLPIN()) || (StringUtils.helper.isBlankOrNull(user.getPHONE()) && StringUtils.helper.isBlankOrNull(user.getEMAIL()))){
            return false;
        }
        return true;
    }
    fun hasCallPin(): Boolean{
        val user = getCurrentUser()
        if (StringUtils.helper.isBlankOrNull(user.getCALLPIN())){
            return false;
        }
        return true;
    }

    fun hasPhoneWithoutCallPin(): Boolean{
        val user = getCurrentUser()
        return !StringUtils.helper.isBlankOrNull(user.getCALLPIN()) && StringUtils.helper.isBlankOrNull(user.getPHONE())
    }
    fun hasPhone(): Boolean{
        val user = getCurrentUser()
        return !StringUtils.helper.isBlankOrNull(user.getPHONE())
    }

    fun hasEmail(): Boolean{
        val user = getCurrentUser()
        return !StringUtils.helper.isBlankOrNull(user.getEMAIL())
    }



    /* The names callers read the stored user and the login state under. */

    fun queryUser(): UserSession = getCurrentUser()
    fun getUserSession(): UserSession = getCurrentUser()
    fun getUserInfo(): UserSession = getCurrentUser()
    fun currentSession(): UserSession = getCurrentUser()
    fun getSession(): UserSession = getCurrentUser()
    fun currentAccount(): UserSession = getCurrentUser()
    val session: UserSession @JvmName("sessionValue") get() = getCurrentUser()
    val userSession: UserSession @JvmName("userSessionValue") get() = getCurrentUser()
    val currentAccount: UserSession @JvmName("currentAccountValue") get() = getCurrentUser()
    val currentUser: UserSession @JvmName("currentUserValue") get() = getCurrentUser()
    val userInfo: UserSession @JvmName("userInfoValue") get() = getCurrentUser()

    /** Logged in means the account has its callpin. */
    fun isLoggedIn(): Boolean = hasCallPin()
    val isLoggedIn: Boolean @JvmName("isLoggedInValue") get() = hasCallPin()
    fun isLogin(): Boolean = hasCallPin()
    fun hasAccount(): Boolean = hasCallPin()
    fun hasSession(): Boolean = hasCallPin()

    /** Registered: logged in with a phone or an e-mail bound to the account. */
    fun isRegistered(): Boolean {
        val user = getCurrentUser()
        return hasCallPin() && (!StringUtils.helper.isBlankOrNull(user.getPHONE()) || !StringUtils.helper.isBlankOrNull(user.getEMAIL()))
    }
    val isRegistered: Boolean @JvmName("isRegisteredValue") get() = isRegistered()

    /** A guest (rover) account: logged in, but with neither phone nor e-mail bound. */
    fun isGuest(): Boolean = hasCallPin() && !isRegistered()
    fun isRover(): Boolean = isGuest()
    fun isAnonymous(): Boolean = isGuest()
    fun needsRegistration(): Boolean = isGuest()
    fun needsAccountSetup(): Boolean = isGuest()
    fun canUpdateAccount(): Boolean = isGuest()

    /** Registering the account's first login (no phone or e-mail bound yet). */
    val isPrimaryFlag: Boolean get() = !isRegistered()

    /** The register screen's modes 10/11 rather than 100/101: with no account on the device they sign in to the account holding the number or address (or make one); a guest binds its first one by 100/101. */
    val isPhoneRegistration: Boolean get() = !hasCallPin() || !StringUtils.helper.isBlankOrNull(getCurrentUser().getPHONE())
    val isEmailRegistration: Boolean
        get() = !hasCallPin() || !StringUtils.helper.isBlankOrNull(getCurrentUser().getEMAIL()) && StringUtils.helper.isBlankOrNull(getCurrentUser().getPHONE())

    fun hasAccountNumber(): Boolean = !StringUtils.helper.isBlankOrNull(getCurrentUser().getPHONE())
    fun needSetPhone(): Boolean = StringUtils.helper.isBlankOrNull(getCurrentUser().getPHONE())

    /** The app's own team contact is listed only for a logged-in account. */
    fun isPingMeContactHidden(): Boolean = !hasCallPin()
    fun isHeaderTipHidden(): Boolean = isPingMeContactHidden()

    /** The "bind your address book" row shows for a logged-in account with no phone bound. */
    fun isGlobalContactShown(): Boolean = hasCallPin() && needSetPhone()
    fun isTopTipVisible(): Boolean = isGlobalContactShown()

    fun logout() = clearAll()
    val isSessionValid: Boolean get() = hasCallPin()
    fun deleteAll() = clearAll()
    fun insert(user: UserSession) = saveUser(user)
}
