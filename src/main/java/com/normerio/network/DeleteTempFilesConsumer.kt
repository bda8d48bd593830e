/*
 * On each SmsIdVO it receives, it first counts the text in the stored notice data, the same way
 * IncrementNoticeTextCount does. It then deletes the temporary files given at construction.
 */
package com.normerio.network

import com.normerio.been.SmsIdVO
import com.normerio.greendao.manager.GreenDaoManager
import logging.Logger
import java.io.File

internal class DeleteTempFilesConsumer(private val tempFile: MutableList<File>) : io.reactivex.functions.Consumer<com.normerio.been.SmsIdVO> {
    override fun accept(t: SmsIdVO) {
        val noticeBuyData = GreenDaoManager.noticeBuyData
        if (noticeBuyData.shouldShowDialog()) { //发送短信的时候统计卖点
            noticeBuyData.textCount += 1
            GreenDaoManager.saveNoticeBuyData(noticeBuyData)
        }
        // 删除临时文件
        try {
            // Files that are already gone are skipped. An exception from any delete is logged and
            // ends the loop, so later files stay in place.
            tempFile.forEach {
                if (it.exists()) {
                    it.delete()
                }
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }

}
