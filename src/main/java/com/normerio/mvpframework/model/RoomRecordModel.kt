/*
 * Wraps a room's stored record history, read from the application's record DAO manager, in an
 * Observable that queries on subscription.
 */
package com.normerio.mvpframework.model

import com.normerio.greendao.entry.RecordVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class RoomRecordModel {

    /**
     * Emits one list for roomId.
     */
    private fun emitRoomRecords(roomId : String, emitter: ObservableEmitter<MutableList<RecordVO>>) {
        emitter.onNext(PingMeApplication.mApp.recordDaoManager.getHistory(roomId))
    }

    fun getRoomRecords(roomId : String) : Observable<MutableList<RecordVO>> = Observable.create {
        emitRoomRecords(roomId, it)
    }
}
