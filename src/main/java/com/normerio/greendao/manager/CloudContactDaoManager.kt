package com.normerio.greendao.manager

import com.normerio.greendao.CloudContactDao
import com.normerio.greendao.entry.CloudContact
import com.normerio.greendao.entry.ContactVO

/**
 * The cloud (server-side) address book, cached through CloudContactDao and kept in sortName order.
 */
class CloudContactDaoManager(private val dao: CloudContactDao) {

    fun saveCloudContacts(contacts: List<CloudContact>) {
        synchronized(dao) {
            dao.insertOrReplaceInTx(contacts)
        }
    }

    /** [ids] as the server takes them: comma-separated. */
    fun deleteByIds(ids: String) = deleteByIds(ids.split(",").map { it.trim() }.filter { it.isNotEmpty() })

    fun deleteByIds(ids: List<String>) {
        synchronized(dao) {
            dao.deleteByKeyInTx(ids)
        }
    }

    /** The newest change date among the cached contacts, from which the next fetch continues; "" before the first. */
    fun getLastSyncTime(): String {
        val newest = dao.queryBuilder()
            .where(CloudContactDao.Properties.Date.isNotNull())
            .orderDesc(CloudContactDao.Properties.Date)
            .limit(1).list().firstOrNull()
        return newest?.date ?: ""
    }

    /** Contacts whose name, company, email or one of whose numbers contains [key]; all of them for a blank key. */
    fun search(key: String?): MutableList<CloudContact> {
        val qb = dao.queryBuilder()
        if (!key.isNullOrBlank()) {
            val like = "%$key%"
            qb.whereOr(
                CloudContactDao.Properties.Name.like(like),
                CloudContactDao.Properties.CompanyName.like(like),
                CloudContactDao.Properties.Email.like(like),
                CloudContactDao.Properties.PhoneList.like(like)
            )
        }
        return qb.orderAsc(CloudContactDao.Properties.SortName).list()
    }

    fun searchCloudContacts(key: String?): MutableList<CloudContact> = search(key)

    /** Each cached number containing [phone], as a contact row of the contact list. */
    fun queryByPhone(phone: String): MutableList<ContactVO> {
        val result = ArrayList<ContactVO>()
        for (c in search(phone)) {
            for (p in c.phoneList ?: emptyList()) {
                if (p.phone.contains(phone)) {
                    val vo = ContactVO()
                    vo._id = c._id
                    vo.name = c.name
                    vo.phone = p.phone
                    vo.sortKey = c.sortKey
                    vo.sortName = c.sortName
                    vo.accountId = c.accountId
                    vo.companyName = c.companyName
                    vo.email = c.email
                    vo.note = c.note
                    result.add(vo)
                }
            }
        }
        return result
    }

    /** Drops the cached entities (the screen using them is gone). */
    fun release() {
        dao.detachAll()
    }

    fun reset() = release()

    fun close() = release()

    /** Empties the cache (logout). */
    fun clear() {
        synchronized(dao) {
            dao.deleteAll()
        }
    }

    fun insertAll(contacts: List<CloudContact>) = saveCloudContacts(contacts)
}
