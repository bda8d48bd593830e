package com.normerio.greendao.manager

import com.normerio.been.RecordBriefVO
import com.normerio.greendao.RecordVODao
import com.normerio.greendao.entry.RecordVO
import java.io.File

/**
 * The call recordings of the current account (its callpin), stored through RecordVODao; one room
 * is one other party.
 */
class CallPinHistoryManager(private val dao: RecordVODao, private val userSessionManager: UserSessionManager) {

    private fun currentCallPin(): String = userSessionManager.getCurrentUser().getCALLPIN() ?: ""

    fun saveRecord(record: RecordVO) {
        if (record.callPin == null) {
            record.callPin = currentCallPin()
        }
        synchronized(dao) {
            dao.insertOrReplace(record)
        }
    }

    /** The recordings of one room, newest first. */
    fun getHistory(roomId: String): MutableList<RecordVO> {
        return dao.queryBuilder()
            .where(RecordVODao.Properties.RoomId.eq(roomId), RecordVODao.Properties.CallPin.eq(currentCallPin()))
            .orderDesc(RecordVODao.Properties.Id)
            .list()
    }

    /** One brief per room (its newest recording and how many there are), newest room first. */
    fun queryAll(): MutableList<RecordBriefVO> {
        val records = dao.queryBuilder()
            .where(RecordVODao.Properties.CallPin.eq(currentCallPin()))
            .orderDesc(RecordVODao.Properties.Id)
            .list()
        val briefs = LinkedHashMap<String, RecordBriefVO>()
        for (r in records) {
            val roomId = r.roomId ?: ""
            val brief = briefs[roomId]
            if (brief == null) {
                val b = RecordBriefVO()
                b.roomId = roomId
                b.telCode = r.toTelCode ?: ""
                b.number = r.toNumber ?: ""
                b.time = r.createTime ?: ""
                b.count = 1
                briefs[roomId] = b
            } else {
                brief.count = brief.count + 1
            }
        }
        return ArrayList(briefs.values)
    }

    fun queryRecords(): MutableList<RecordBriefVO> = queryAll()

    /** Deletes the recording and its file. */
    fun delete(record: RecordVO?) {
        if (record == null) return
        synchronized(dao) {
            dao.delete(record)
        }
        record.fileName?.let { File(it).takeIf { f -> f.isFile }?.delete() }
    }

    /** Moves the recordings kept under the old callpin to the new one. */
    fun updateCallPinHistory(oldCallPin: String, newCallPin: String) {
        synchronized(dao) {
            val records = dao.queryBuilder().where(RecordVODao.Properties.CallPin.eq(oldCallPin)).list()
            for (r in records) {
                r.callPin = newCallPin
            }
            dao.updateInTx(records)
        }
    }

    /** Drops cached rows, so the next reads come from the database (after the account or files changed). */
    fun refreshHistory() {
        dao.detachAll()
    }

    fun reload() = refreshHistory()

    fun reset() = refreshHistory()
}
