package com.normerio.greendao.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normerio.been.AccountInfo
import com.normerio.been.ChatRoomInfo
import com.normerio.been.CountryInfo
import com.normerio.been.HandShakingVO
import com.normerio.been.LockNumber
import com.normerio.greendao.CacheVODao
import com.normerio.greendao.entry.CacheVO
import com.normerio.utils.DeviceUtils
import java.lang.reflect.Type

/**
 * Caches server answers and small local state as JSON rows of CacheVODao, one row per key: the
 * handshake (the app's configuration and the current user's flags), the phone list of contacts
 * who use the app, the blacklist, per-room chat history bounds, the locked verification number,
 * recent countries and the ids of push messages already handled.
 */
class CacheDaoManager(private val dao: CacheVODao) {

    private val gson = Gson()

    private fun <T> read(key: String, type: Type): T? {
        val row = synchronized(dao) { dao.load(key) } ?: return null
        return try {
            gson.fromJson<T>(row.value, type)
        } catch (e: Exception) {
            null
        }
    }

    private fun write(key: String, value: Any?) {
        synchronized(dao) {
            dao.insertOrReplace(CacheVO(key, gson.toJson(value), System.currentTimeMillis()))
        }
    }

    /* handshake: the app's configuration */

    fun saveHandShaking(handShaking: HandShakingVO) {
        write(KEY_HAND_SHAKING, handShaking)
    }

    fun saveHandShakingVO(handShaking: HandShakingVO) = saveHandShaking(handShaking)

    /** The last saved handshake, or an empty one before the first handshake. */
    fun getHandShaking(): HandShakingVO {
        return read<HandShakingVO>(KEY_HAND_SHAKING, HandShakingVO::class.java) ?: HandShakingVO()
    }

    fun loadHandShaking(): HandShakingVO = getHandShaking()
    fun getConfig(): HandShakingVO = getHandShaking()
    fun getAppConfig(): HandShakingVO = getHandShaking()
    fun getUserInfo(): HandShakingVO = getHandShaking()
    fun userInfo(): HandShakingVO = getHandShaking()
    fun getSharedConfig(): HandShakingVO = getHandShaking()
    fun getCacheConfig(): HandShakingVO = getHandShaking()
    fun getSystemConfig(): HandShakingVO = getHandShaking()
    fun getAppInfo(): HandShakingVO = getHandShaking()
    fun getCacheInfo(): HandShakingVO = getHandShaking()
    fun contactSettings(): HandShakingVO = getHandShaking()
    fun queryBannerAds(): com.normerio.been.BannerAdsVo =
        getHandShaking().let { com.normerio.been.BannerAdsVo(it.bannerAdsPictureUrl, it.bannerAdsRedirectUrl) }

    // Property forms under which callers read the same handshake.
    val config: HandShakingVO @JvmName("configValue") get() = getHandShaking()
    val appConfig: HandShakingVO @JvmName("appConfigValue") get() = getHandShaking()
    val settings: HandShakingVO get() = getHandShaking()
    val userSettings: HandShakingVO get() = getHandShaking()
    val currentUser: HandShakingVO get() = getHandShaking()
    val domain: HandShakingVO get() = getHandShaking()
    val handShakingInfo: HandShakingVO get() = getHandShaking()
    val handShakingVO: HandShakingVO get() = getHandShaking()

    /* contacts who use the app */

    fun savePhoneList(phoneList: List<String>) {
        write(KEY_PHONE_LIST, phoneList)
    }

    private val phoneList: List<String>
        get() = read<List<String>>(KEY_PHONE_LIST, object : TypeToken<List<String>>() {}.type) ?: ArrayList()

    /** The blocked numbers, as the recents and SMS rows read them to offer block or unblock. */
    val contactNumbers: List<String> get() = getBlockNumbers()

    fun getNumberList(): List<String> = contactNumbers

    fun getAccountInfos(): MutableList<AccountInfo> {
        // A number kept with "+" carries its country code: the pickers hand it on as telCode.
        return phoneList.map { AccountInfo(it, if (it.startsWith("+")) DeviceUtils.parse(it)?.countryCode?.toString() ?: "" else "") }.toMutableList()
    }

    val accountInfos: MutableList<AccountInfo> @JvmName("accountInfosValue") get() = getAccountInfos()
    val accountList: MutableList<AccountInfo> get() = getAccountInfos()
    val contacts: MutableList<AccountInfo> get() = getAccountInfos()

    /* blacklist */

    fun saveBlackList(list: List<String>?) {
        write(KEY_BLACK_LIST, list ?: ArrayList<String>())
    }

    fun saveBlacklist(list: List<String>?) = saveBlackList(list)
    fun updateBlackList(list: List<String>?) = saveBlackList(list)

    fun getBlockNumbers(): List<String> {
        return read<List<String>>(KEY_BLACK_LIST, object : TypeToken<List<String>>() {}.type) ?: ArrayList()
    }

    /* chat rooms */

    /** The cached history bounds of a room; a new one carrying only the room id when none is cached. */
    fun getChatRoomInfo(roomId: String): ChatRoomInfo {
        return read<ChatRoomInfo>(KEY_CHAT_ROOM + roomId, ChatRoomInfo::class.java)
            ?: ChatRoomInfo().also { it.roomId = roomId }
    }

    fun saveChatRoomInfo(info: ChatRoomInfo) {
        write(KEY_CHAT_ROOM + info.roomId, info)
    }

    /* locked verification number */

    fun getLockNumber(): LockNumber {
        return read<LockNumber>(KEY_LOCK_NUMBER, LockNumber::class.java) ?: LockNumber()
    }

    fun saveLockNumber(lockNumber: LockNumber) {
        write(KEY_LOCK_NUMBER, lockNumber)
    }

    /* countries */

    fun getAllCountries(): MutableList<CountryInfo> {
        return read<MutableList<CountryInfo>>(KEY_COUNTRIES, object : TypeToken<MutableList<CountryInfo>>() {}.type)
            ?: ArrayList()
    }

    val countries: MutableList<CountryInfo> get() = getAllCountries()
    fun getCachedCountries(): MutableList<CountryInfo> = getAllCountries()
    fun getAreaCodeList(): MutableList<CountryInfo> = getAllCountries()

    fun saveCountries(countries: List<CountryInfo>) {
        write(KEY_COUNTRIES, countries)
    }

    /* push message ids already handled */

    fun containsMessageId(messageId: String): Boolean {
        return synchronized(dao) { dao.load(KEY_MESSAGE_ID + messageId) != null }
    }

    /** Stores the id and returns true when it was not stored yet; false for an id already seen. */
    fun saveIfAbsent(messageId: String): Boolean {
        synchronized(dao) {
            if (containsMessageId(messageId)) {
                return false
            }
            write(KEY_MESSAGE_ID + messageId, messageId)
            return true
        }
    }

    fun insertIfAbsent(messageId: String): Boolean = saveIfAbsent(messageId)

    /** Drops every cached row (logout). */
    fun clearCache() {
        synchronized(dao) {
            dao.deleteAll()
        }
    }

    fun clear() = clearCache()

    companion object {
        private const val KEY_HAND_SHAKING = "hand_shaking"
        private const val KEY_PHONE_LIST = "phone_list"
        private const val KEY_BLACK_LIST = "black_list"
        private const val KEY_CHAT_ROOM = "chat_room_"
        private const val KEY_LOCK_NUMBER = "lock_number"
        private const val KEY_COUNTRIES = "countries"
        private const val KEY_MESSAGE_ID = "message_id_"
    }
    fun getUserData(): HandShakingVO = getHandShaking()
    val api: HandShakingVO get() = getHandShaking()
    fun getAdsConfig(): HandShakingVO = getHandShaking()
    fun loadAccounts(): MutableList<AccountInfo> = getAccountInfos()
}
