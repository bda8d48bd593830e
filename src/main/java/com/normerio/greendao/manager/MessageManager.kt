package com.normerio.greendao.manager

import com.normerio.been.SmsVO
import com.normerio.greendao.MessageVODao
import com.normerio.greendao.entry.MessageVO
import com.normerio.utils.StringUtils
import java.util.UUID

/**
 * Chat messages stored through MessageVODao. A room is one conversation, seen from this account:
 * "from" is the other party and "to" is the account's own number, and the room id is
 * fromTelCode + fromNumber + type ("_SMS_" or "_Free_") + toTelCode + toNumber, the same text
 * ChatRoomPresenter.roomKey builds.
 */
class MessageManager(private val dao: MessageVODao) {

    /** The signed-in account's callpin: each message is kept with the account that got it. */
    private fun callPin(): String = com.normerio.init.PingMeApplication.instance.userSessionManager.getCurrentUser().getCALLPIN() ?: ""

    private fun own() = MessageVODao.Properties.CallPin.eq(callPin())

    fun roomIdOf(msgType: String, fromTelCode: String, fromNumber: String, toTelCode: String, toNumber: String): String {
        return "$fromTelCode$fromNumber$msgType$toTelCode$toNumber"
    }

    /**
     * Stores one message and returns it. A server id of -1 (or a blank one) means the message has
     * none yet: a local id is made for it.
     */
    fun insertMediaMessage(
        smsId: Any?, msgType: String,
        fromTelCode: String, fromNumber: String, otherFullNumber: String,
        toTelCode: String, toNumber: String, ownFullNumber: String,
        timeStamp: Long, content: String?, media: String?,
        isFree: Boolean, isMySelf: Boolean, status: Int, isFromSystem: Boolean, isVoiceMail: Boolean,
        displayType: String?, highlightText: String?, highlightTarget: String?
    ): MessageVO {
        val id = smsId?.toString()
        val message = MessageVO()
        message.id = if (id == null || id == "-1" || id.isBlank()) UUID.randomUUID().toString() else id
        message.callPin = callPin()
        message.roomId = roomIdOf(msgType, fromTelCode, fromNumber, toTelCode, toNumber)
        message.msgType = msgType
        message.fromTelCode = fromTelCode
        message.fromNumber = fromNumber
        message.otherFullNumber = otherFullNumber
        message.toTelCode = toTelCode
        message.toNumber = toNumber
        message.ownFullNumber = ownFullNumber
        message.timeStamp = timeStamp
        message.content = content ?: ""
        message.media = if (isVoiceMail) "" else media ?: ""
        message.mediaLocal = ""
        message.unKnownMedia = ""
        message.voice = if (isVoiceMail) media ?: "" else "" // a voicemail's media is its recording
        message.speech = ""
        message.isFree = isFree
        message.isMySelf = isMySelf
        message.status = status
        message.isFromSystem = isFromSystem
        message.isVoiceMail = isVoiceMail
        message.displayType = displayType ?: ""
        message.highlightText = highlightText ?: ""
        message.highlightTarget = highlightTarget ?: ""
        synchronized(dao) {
            dao.insertOrReplace(message)
        }
        return message
    }

    fun insertFileMessage(
        smsId: Any?, msgType: String, fromTelCode: String, fromNumber: String, otherFullNumber: String,
        toTelCode: String, toNumber: String, ownFullNumber: String, timeStamp: Long, content: String?, media: String?,
        isFree: Boolean, isMySelf: Boolean, status: Int, isFromSystem: Boolean, isVoiceMail: Boolean,
        displayType: String?, highlightText: String?, highlightTarget: String?
    ): MessageVO = insertMediaMessage(smsId, msgType, fromTelCode, fromNumber, otherFullNumber, toTelCode, toNumber,
        ownFullNumber, timeStamp, content, media, isFree, isMySelf, status, isFromSystem, isVoiceMail, displayType,
        highlightText, highlightTarget)

    fun saveMediaMessage(
        smsId: Any?, msgType: String, fromTelCode: String, fromNumber: String, otherFullNumber: String,
        toTelCode: String, toNumber: String, ownFullNumber: String, timeStamp: Long, content: String?, media: String?,
        isFree: Boolean, isMySelf: Boolean, status: Int, isFromSystem: Boolean, isVoiceMail: Boolean,
        displayType: String?, highlightText: String?, highlightTarget: String?
    ): MessageVO = insertMediaMessage(smsId, msgType, fromTelCode, fromNumber, otherFullNumber, toTelCode, toNumber,
        ownFullNumber, timeStamp, content, media, isFree, isMySelf, status, isFromSystem, isVoiceMail, displayType,
        highlightText, highlightTarget)

    fun insertImageMessage(
        smsId: Any?, msgType: String, fromTelCode: String, fromNumber: String, otherFullNumber: String,
        toTelCode: String, toNumber: String, ownFullNumber: String, timeStamp: Long, content: String?, media: String?,
        isFree: Boolean, isMySelf: Boolean, status: Int, isFromSystem: Boolean, isVoiceMail: Boolean,
        displayType: String?, highlightText: String?, highlightTarget: String?
    ): MessageVO = insertMediaMessage(smsId, msgType, fromTelCode, fromNumber, otherFullNumber, toTelCode, toNumber,
        ownFullNumber, timeStamp, content, media, isFree, isMySelf, status, isFromSystem, isVoiceMail, displayType,
        highlightText, highlightTarget)

    fun buildMessageWithMedia(
        smsId: Any?, msgType: String, fromTelCode: String, fromNumber: String, otherFullNumber: String,
        toTelCode: String, toNumber: String, ownFullNumber: String, timeStamp: Long, content: String?, media: String?,
        isFree: Boolean, isMySelf: Boolean, status: Int, isFromSystem: Boolean, isVoiceMail: Boolean,
        displayType: String?, highlightText: String?, highlightTarget: String?
    ): MessageVO = insertMediaMessage(smsId, msgType, fromTelCode, fromNumber, otherFullNumber, toTelCode, toNumber,
        ownFullNumber, timeStamp, content, media, isFree, isMySelf, status, isFromSystem, isVoiceMail, displayType,
        highlightText, highlightTarget)

    /** The text-only form: the same row with no media. */
    fun insertMessage(
        smsId: Any?, msgType: String, fromTelCode: String, fromNumber: String, otherFullNumber: String,
        toTelCode: String, toNumber: String, ownFullNumber: String, timeStamp: Long, content: String?,
        isFree: Boolean, isMySelf: Boolean, status: Int, isFromSystem: Boolean, isVoiceMail: Boolean,
        displayType: String?, highlightText: String?, highlightTarget: String?
    ): MessageVO = insertMediaMessage(smsId, msgType, fromTelCode, fromNumber, otherFullNumber, toTelCode, toNumber,
        ownFullNumber, timeStamp, content, "", isFree, isMySelf, status, isFromSystem, isVoiceMail, displayType,
        highlightText, highlightTarget)

    fun insertTextMessage(
        smsId: Any?, msgType: String, fromTelCode: String, fromNumber: String, otherFullNumber: String,
        toTelCode: String, toNumber: String, ownFullNumber: String, timeStamp: Long, content: String?,
        isFree: Boolean, isMySelf: Boolean, status: Int, isFromSystem: Boolean, isVoiceMail: Boolean,
        displayType: String?, highlightText: String?, highlightTarget: String?
    ): MessageVO = insertMessage(smsId, msgType, fromTelCode, fromNumber, otherFullNumber, toTelCode, toNumber,
        ownFullNumber, timeStamp, content, isFree, isMySelf, status, isFromSystem, isVoiceMail, displayType,
        highlightText, highlightTarget)

    fun saveMessage(
        smsId: Any?, msgType: String, fromTelCode: String, fromNumber: String, otherFullNumber: String,
        toTelCode: String, toNumber: String, ownFullNumber: String, timeStamp: Long, content: String?,
        isFree: Boolean, isMySelf: Boolean, status: Int, isFromSystem: Boolean, isVoiceMail: Boolean,
        displayType: String?, highlightText: String?, highlightTarget: String?
    ): MessageVO = insertMessage(smsId, msgType, fromTelCode, fromNumber, otherFullNumber, toTelCode, toNumber,
        ownFullNumber, timeStamp, content, isFree, isMySelf, status, isFromSystem, isVoiceMail, displayType,
        highlightText, highlightTarget)

    fun buildMessage(
        smsId: Any?, msgType: String, fromTelCode: String, fromNumber: String, otherFullNumber: String,
        toTelCode: String, toNumber: String, ownFullNumber: String, timeStamp: Long, content: String?,
        isFree: Boolean, isMySelf: Boolean, status: Int, isFromSystem: Boolean, isVoiceMail: Boolean,
        displayType: String?, highlightText: String?, highlightTarget: String?
    ): MessageVO = insertMessage(smsId, msgType, fromTelCode, fromNumber, otherFullNumber, toTelCode, toNumber,
        ownFullNumber, timeStamp, content, isFree, isMySelf, status, isFromSystem, isVoiceMail, displayType,
        highlightText, highlightTarget)

    /**
     * The Messages tab's delete: drops the stored conversation of the given type ("_SMS_" or "_Free_")
     * between the other party's full number [from] and the own full number [to].
     */
    fun saveMessage(from: String, to: String, type: String) {
        synchronized(dao) {
            dao.deleteInTx(dao.queryBuilder().where(MessageVODao.Properties.OtherFullNumber.eq(from),
                MessageVODao.Properties.OwnFullNumber.eq(to), MessageVODao.Properties.MsgType.eq(type)).list())
        }
    }

    /* updates */

    private fun update(id: String, change: (MessageVO) -> Unit) {
        synchronized(dao) {
            val message = dao.load(id) ?: return
            change(message)
            dao.update(message)
        }
    }

    fun updateStatus(id: String, status: Int) = update(id) { it.status = status }

    fun updateSendState(id: String, status: Int) = updateStatus(id, status)

    /** [time] is the server's UTC time text; it is stored as local epoch milliseconds. */
    fun updateStatusAndTime(id: String, status: Int, time: String) = update(id) {
        it.status = status
        if (!StringUtils.helper.isBlankOrNull(time)) {
            it.timeStamp = StringUtils.helper.parseDateTime(StringUtils.helper.utcToLocalString(time))
        }
    }

    fun updateSendStateAndTime(id: String, status: Int, time: String) = updateStatusAndTime(id, status, time)

    fun updateMedia(id: String, media: String) = update(id) { it.media = media }

    fun clearMediaLocal(id: String) = update(id) { it.mediaLocal = "" }

    /** Saves the transcription of the voice message at [url] on every message carrying it. */
    fun saveSpeechText(url: String, text: String) {
        synchronized(dao) {
            val messages = dao.queryBuilder().where(MessageVODao.Properties.Voice.eq(url)).list()
            for (m in messages) {
                m.speech = "$url<->:#@#@#:<->$text" // url, separator, text: as MessageAdapter and ChatRoomItemViewHolder read it
            }
            dao.updateInTx(messages)
        }
    }

    fun deleteById(id: String) = deleteMessageById(id)

    fun deleteMessageById(id: String) {
        synchronized(dao) {
            dao.deleteByKey(id)
        }
    }

    /** Moves messages stored under the old callpin to the new one. */
    fun updateMessageCallPin(oldCallPin: String, newCallPin: String) {
        synchronized(dao) {
            val messages = dao.queryBuilder().where(MessageVODao.Properties.CallPin.eq(oldCallPin)).list()
            for (m in messages) {
                m.callPin = newCallPin
            }
            dao.updateInTx(messages)
        }
    }

    /* queries */

    fun countMessages(): Int = dao.count().toInt()

    /** The message at [position] of the room, newest first (as the chat lists show it); null past the end. */
    fun findMessageAt(roomId: String, position: Int): MessageVO? {
        return dao.queryBuilder()
            .where(MessageVODao.Properties.RoomId.eq(roomId), own())
            .orderDesc(MessageVODao.Properties.TimeStamp)
            .offset(position).limit(1)
            .list().firstOrNull()
    }

    fun getMessage(roomId: String, position: Int): MessageVO? = findMessageAt(roomId, position)

    /**
     * Page [pageNo] (from 0; the callers' -1 and -2 mean the first) of the room's messages, PAGE_SIZE
     * at a time, newest first: the chat lists lay them out from the bottom.
     */
    fun loadMessagePage(roomId: String, pageNo: Int, original: Boolean): List<MessageVO> {
        return dao.queryBuilder()
            .where(MessageVODao.Properties.RoomId.eq(roomId), own())
            .orderDesc(MessageVODao.Properties.TimeStamp)
            .offset(pageNo.coerceAtLeast(0) * PAGE_SIZE).limit(PAGE_SIZE)
            .list()
    }

    fun getMessages(roomId: String, pageNo: Int, original: Boolean): List<MessageVO> =
        loadMessagePage(roomId, pageNo, original)

    /** "yyyy-MM" of the room's oldest message; "" for an empty room. */
    fun getLastYm(roomId: String): String {
        val oldest = dao.queryBuilder()
            .where(MessageVODao.Properties.RoomId.eq(roomId), own())
            .orderAsc(MessageVODao.Properties.TimeStamp)
            .limit(1).list().firstOrNull() ?: return ""
        val time = oldest.timeStamp ?: return ""
        return java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(java.util.Date(time))
    }

    /**
     * One brief per room, from its newest message, newest room first; with a non-blank [q] only the
     * rooms whose numbers or newest text contain it.
     */
    fun getChatRoomBrief(q: String): MutableList<SmsVO> {
        val all = dao.queryBuilder().where(own()).orderDesc(MessageVODao.Properties.TimeStamp).list()
        val seen = HashSet<String>()
        val briefs = ArrayList<SmsVO>()
        for (m in all) {
            if (!seen.add(m.roomId ?: "")) continue
            if (q.isNotBlank() && !(m.fromNumber ?: "").contains(q) && !(m.otherFullNumber ?: "").contains(q)
                && !(m.content ?: "").contains(q)) continue
            briefs.add(toBrief(m))
        }
        return briefs
    }

    /** The brief of the room between the own [ownNumber] and the other party's [otherNumber]; null when none is stored. */
    fun findSms(ownNumber: String, otherNumber: String): SmsVO? {
        val m = dao.queryBuilder().where(own())
            .whereOr(MessageVODao.Properties.FromNumber.eq(otherNumber), MessageVODao.Properties.OtherFullNumber.eq(otherNumber))
            .whereOr(MessageVODao.Properties.ToNumber.eq(ownNumber), MessageVODao.Properties.OwnFullNumber.eq(ownNumber))
            .orderDesc(MessageVODao.Properties.TimeStamp)
            .limit(1).list().firstOrNull() ?: return null
        return toBrief(m)
    }

    private fun toBrief(m: MessageVO): SmsVO {
        val brief = SmsVO()
        brief.fromTelCode = m.fromTelCode ?: ""
        brief.fromPhone = m.fromNumber ?: ""
        brief.otherFullNumber = m.otherFullNumber ?: ""
        brief.toTelCode = m.toTelCode ?: ""
        brief.toPhone = m.toNumber ?: ""
        brief.ownFullNumber = m.ownFullNumber ?: ""
        brief.from = brief.otherFullNumber
        brief.to = brief.ownFullNumber
        brief.text = m.content ?: ""
        brief.date = StringUtils.helper.formatDateTime(m.timeStamp ?: 0L)
        brief.isFree = m.isFree
        brief.isSystemNotice = if (m.isFromSystem) "YES" else "NO"
        return brief
    }

    /* server rows */

    /** The room id of a server message, seen from this account ("in" = sent by the other party). */
    fun getRoomKey(sms: SmsVO): String {
        val type = if (sms.isFree) "_Free_" else "_SMS_"
        return if (sms.direction == "in") {
            roomIdOf(type, sms.fromTelCode, sms.fromPhone, sms.toTelCode, sms.toPhone)
        } else {
            roomIdOf(type, sms.toTelCode, sms.toPhone, sms.fromTelCode, sms.fromPhone)
        }
    }

    /** Stores a server message in the room [roomKey]; a push of the same message waits, so its copy is read and kept, not overwritten. */
    fun insertSms(sms: SmsVO, roomKey: String) = synchronized(dao) {
        val type = if (sms.isFree) "_Free_" else "_SMS_"
        val incoming = sms.direction == "in"
        val stored = synchronized(dao) { dao.load(sms._id) } // a pushed copy: its picture or recording stays
        val message = insertMediaMessage(
            sms._id, type,
            if (incoming) sms.fromTelCode else sms.toTelCode,
            if (incoming) sms.fromPhone else sms.toPhone,
            if (incoming) sms.from else sms.to,
            if (incoming) sms.toTelCode else sms.fromTelCode,
            if (incoming) sms.toPhone else sms.fromPhone,
            if (incoming) sms.to else sms.from,
            StringUtils.helper.parseDateTime(StringUtils.helper.utcToLocalString(sms.date)),
            sms.text, "", sms.isFree, !incoming, 2, sms.isSystemNotice == "YES", false, sms.type.toString(), "", ""
        )
        update(message.id) {
            it.roomId = roomKey
            keepMedia(it, stored)
        }
    }

    /** The stored copy's picture or recording stays on [message]; with none stored it has none. */
    private fun keepMedia(message: MessageVO, stored: MessageVO?) {
        message.media = stored?.media ?: ""
        message.mediaLocal = stored?.mediaLocal ?: ""
        message.voice = stored?.voice ?: ""
        message.speech = stored?.speech ?: ""
        message.isVoiceMail = stored?.isVoiceMail ?: false
    }

    /** Stores the newest message of a chat listed by the server. */
    fun insertChat(chat: SmsVO) {
        insertSms(chat, getRoomKey(chat))
    }

    /** A dialog row of the server's history as a message of the room; not stored. */
    fun dialogToMessage(
        meta: SmsVO, ownTelCode: String, ownNumber: String, ownFullNumber: String,
        otherTelCode: String, otherNumber: String, otherFullNumber: String
    ): MessageVO? {
        if (StringUtils.helper.isBlankOrNull(meta._id)) return null
        val type = if (meta.isFree) "_Free_" else "_SMS_"
        val message = MessageVO()
        message.id = meta._id
        message.roomId = roomIdOf(type, otherTelCode, otherNumber, ownTelCode, ownNumber)
        message.msgType = type
        message.fromTelCode = otherTelCode
        message.fromNumber = otherNumber
        message.otherFullNumber = otherFullNumber
        message.toTelCode = ownTelCode
        message.toNumber = ownNumber
        message.ownFullNumber = ownFullNumber
        message.timeStamp = StringUtils.helper.parseDateTime(StringUtils.helper.utcToLocalString(meta.date))
        message.content = meta.text
        keepMedia(message, synchronized(dao) { dao.load(meta._id) })
        message.callPin = callPin()
        message.isMySelf = meta.direction != "in"
        message.status = 2
        message.isFromSystem = meta.isSystemNotice == "YES"
        return message
    }

    /** Drops cached entities so the next reads come from the database. */
    fun reload() {
        dao.detachAll()
    }

    fun close() {
        dao.detachAll()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
