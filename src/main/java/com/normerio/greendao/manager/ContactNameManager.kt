package com.normerio.greendao.manager

import android.content.Context
import android.provider.ContactsContract
import com.normerio.greendao.ContactSessionDao
import com.normerio.greendao.entry.ContactSession

/**
 * The device address book, copied into ContactSessionDao (one row per number) so names can be
 * looked up by number without reading the address book each time.
 */
class ContactNameManager(private val context: Context, private val dao: ContactSessionDao) {

    @Volatile
    private var synced = false

    /** Reads the device address book again, replaces the stored copy with it and returns it. */
    fun loadSessions(): MutableList<ContactSession> {
        val sessions = ArrayList<ContactSession>()
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE
        )
        try {
            context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val number = normalize(cursor.getString(2) ?: continue)
                    if (number.isEmpty()) continue
                    val name = cursor.getString(1) ?: number
                    sessions.add(
                        ContactSession(null, cursor.getString(0), name, number, cursor.getInt(3).toString(), name.lowercase())
                    )
                }
            }
        } catch (e: SecurityException) {
            // Without the contacts permission the stored copy is kept as it is.
            return querySessions()
        }
        synchronized(dao) {
            dao.deleteAll()
            dao.insertInTx(sessions)
        }
        synced = true
        return sessions
    }

    /** The stored copy of the address book. */
    fun querySessions(): MutableList<ContactSession> {
        return dao.queryBuilder().orderAsc(ContactSessionDao.Properties.SortName).list()
    }

    /** Whether the address book has been read into the store in this run (or an earlier one). */
    fun isSynced(): Boolean = synced || dao.count() > 0

    /**
     * The name stored for the number, written with or without its country code ("" when none):
     * phone "7700900123" with telCode "44" matches "7700900123", "447700900123" and "+447700900123".
     */
    fun getContactName(telCode: String?, phone: String?): String {
        if (phone.isNullOrBlank()) return ""
        val number = normalize(phone)
        val code = telCode ?: ""
        val match = dao.queryBuilder()
            .whereOr(
                ContactSessionDao.Properties.Phone.eq(number),
                ContactSessionDao.Properties.Phone.eq(code + number),
                ContactSessionDao.Properties.Phone.eq("+$code$number")
            )
            .limit(1).list().firstOrNull()
        return match?.name ?: ""
    }

    fun findContactName(telCode: String?, phone: String?): String = getContactName(telCode, phone)
    fun contactNameFor(telCode: String?, phone: String?): String = getContactName(telCode, phone)
    fun findName(telCode: String?, phone: String?): String = getContactName(telCode, phone)
    fun getName(telCode: String?, phone: String?): String = getContactName(telCode, phone)

    /** As [getContactName], but the system's "unknown" name when the number is not stored. */
    fun queryName(telCode: String?, phone: String?): String {
        val name = getContactName(telCode, phone)
        return if (name.isEmpty()) context.getString(android.R.string.unknownName) else name
    }

    /** Stored numbers containing [phone]. */
    fun queryByPhone(phone: String): MutableList<ContactSession> {
        return dao.queryBuilder().where(ContactSessionDao.Properties.Phone.like("%" + normalize(phone) + "%")).list()
    }

    /** Every stored number of the contacts named [name]. */
    fun queryByName(name: String): MutableList<ContactSession> {
        return dao.queryBuilder().where(ContactSessionDao.Properties.Name.eq(name)).list()
    }

    /** Forgets the stored copy (logout). */
    fun clear() {
        synchronized(dao) {
            dao.deleteAll()
        }
        synced = false
    }

    fun release() {
        dao.detachAll()
    }

    private fun normalize(number: String): String {
        return number.filter { it.isDigit() || it == '+' }
    }
}
