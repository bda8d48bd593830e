/*
 * For each SmsIdVO, loads the notice data from GreenDaoManager, increments its textCount and saves
 * it, but only while shouldShowDialog() returns true.
 */
package com.normerio.network

import com.normerio.been.SmsIdVO
import com.normerio.greendao.manager.GreenDaoManager

internal  val IncrementNoticeTextCount = io.reactivex.functions.Consumer<SmsIdVO> {
    val noticeBuyData = GreenDaoManager.noticeBuyData
    if (noticeBuyData.shouldShowDialog()) { //发送短信的时候统计卖点
        noticeBuyData.textCount += 1
        GreenDaoManager.saveNoticeBuyData(noticeBuyData)
    }
}
