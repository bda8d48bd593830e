package com.normerio.greendao.manager

import com.normerio.greendao.RecentVODao
import com.normerio.greendao.entry.RecentVO

/**
 * The call log (recent calls) stored through RecentVODao, newest first.
 */
class RecentManager(private val dao: RecentVODao) {

    /** Stores a new call; a missing time stamp becomes now. */
    fun save(recent: RecentVO) {
        if (recent.timeStamp == null) {
            recent.timeStamp = System.currentTimeMillis()
        }
        if (recent.duringTime == null) {
            recent.duringTime = 0L
        }
        synchronized(dao) {
            dao.insertOrReplace(recent)
        }
    }

    fun saveRecent(recent: RecentVO) = save(recent)

    fun update(recent: RecentVO) {
        synchronized(dao) {
            dao.update(recent)
        }
    }

    fun delete(recent: RecentVO) {
        synchronized(dao) {
            dao.delete(recent)
        }
    }

    fun loadAll(): MutableList<RecentVO> {
        return dao.queryBuilder().orderDesc(RecentVODao.Properties.TimeStamp).list()
    }

    fun loadCount(): Int = dao.count().toInt()

    /** Missed calls not seen yet: incoming, never connected, not marked read. */
    fun countUnread(): Int {
        return dao.queryBuilder()
            .where(
                RecentVODao.Properties.IsOutCalling.eq(false),
                RecentVODao.Properties.IsRead.eq(false),
                RecentVODao.Properties.DuringTime.le(0L)
            )
            .count().toInt()
    }

    /** Marks every call as seen. */
    fun markAllRead() {
        synchronized(dao) {
            val unread = dao.queryBuilder().where(RecentVODao.Properties.IsRead.eq(false)).list()
            for (r in unread) {
                r.isRead = true
            }
            dao.updateInTx(unread)
        }
    }
}
