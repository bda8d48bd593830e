package com.normerio.greendao.entry;


/** Stored by {@link com.normerio.greendao.MessageVODao} in table "MESSAGE_VO". */
public class MessageVO {
    private String id;
    private String callPin;
    private String roomId;
    private String msgType;
    private String fromTelCode;
    private String fromNumber;
    private String otherFullNumber;
    private String toTelCode;
    private String toNumber;
    private String ownFullNumber;
    private Long timeStamp;
    private String content;
    private String media;
    private String mediaLocal;
    private String unKnownMedia;
    private String voice;
    private String speech;
    private boolean isFree;
    private boolean isMySelf;
    private int status;
    private boolean isFromSystem;
    private boolean isVoiceMail;
    private String displayType;
    private transient String highlightText;
    private transient String highlightTarget;

    public MessageVO() {
    }

    public MessageVO(String id, String callPin, String roomId, String msgType, String fromTelCode, String fromNumber, String otherFullNumber, String toTelCode, String toNumber, String ownFullNumber, Long timeStamp, String content, String media, String mediaLocal, String unKnownMedia, String voice, String speech, boolean isFree, boolean isMySelf, int status, boolean isFromSystem, boolean isVoiceMail, String displayType) {
        this.id = id;
        this.callPin = callPin;
        this.roomId = roomId;
        this.msgType = msgType;
        this.fromTelCode = fromTelCode;
        this.fromNumber = fromNumber;
        this.otherFullNumber = otherFullNumber;
        this.toTelCode = toTelCode;
        this.toNumber = toNumber;
        this.ownFullNumber = ownFullNumber;
        this.timeStamp = timeStamp;
        this.content = content;
        this.media = media;
        this.mediaLocal = mediaLocal;
        this.unKnownMedia = unKnownMedia;
        this.voice = voice;
        this.speech = speech;
        this.isFree = isFree;
        this.isMySelf = isMySelf;
        this.status = status;
        this.isFromSystem = isFromSystem;
        this.isVoiceMail = isVoiceMail;
        this.displayType = displayType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCallPin() {
        return callPin;
    }

    public void setCallPin(String callPin) {
        this.callPin = callPin;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getFromTelCode() {
        return fromTelCode;
    }

    public void setFromTelCode(String fromTelCode) {
        this.fromTelCode = fromTelCode;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public String getOtherFullNumber() {
        return otherFullNumber;
    }

    public void setOtherFullNumber(String otherFullNumber) {
        this.otherFullNumber = otherFullNumber;
    }

    public String getToTelCode() {
        return toTelCode;
    }

    public void setToTelCode(String toTelCode) {
        this.toTelCode = toTelCode;
    }

    public String getToNumber() {
        return toNumber;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }

    public String getOwnFullNumber() {
        return ownFullNumber;
    }

    public void setOwnFullNumber(String ownFullNumber) {
        this.ownFullNumber = ownFullNumber;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getMediaLocal() {
        return mediaLocal;
    }

    public void setMediaLocal(String mediaLocal) {
        this.mediaLocal = mediaLocal;
    }

    public String getUnKnownMedia() {
        return unKnownMedia;
    }

    public void setUnKnownMedia(String unKnownMedia) {
        this.unKnownMedia = unKnownMedia;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getSpeech() {
        return speech;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public boolean getIsMySelf() {
        return isMySelf;
    }

    public void setIsMySelf(boolean isMySelf) {
        this.isMySelf = isMySelf;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getIsFromSystem() {
        return isFromSystem;
    }

    public void setIsFromSystem(boolean isFromSystem) {
        this.isFromSystem = isFromSystem;
    }

    public boolean getIsVoiceMail() {
        return isVoiceMail;
    }

    public void setIsVoiceMail(boolean isVoiceMail) {
        this.isVoiceMail = isVoiceMail;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public String getHighlightTarget() {
        return highlightTarget;
    }

    public void setHighlightTarget(String highlightTarget) {
        this.highlightTarget = highlightTarget;
    }


}
