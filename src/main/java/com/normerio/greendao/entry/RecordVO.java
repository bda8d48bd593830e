package com.normerio.greendao.entry;


/** Stored by {@link com.normerio.greendao.RecordVODao} in table "RECORD_VO". */
public class RecordVO {
    private Long id;
    private String callPin;
    private String roomId;
    private String fileName;
    private String fromTelCode;
    private String fromNumber;
    private String toTelCode;
    private String toNumber;
    private boolean isInCall;
    private Long recordLong;
    private String createTime;
    private transient String toName;

    public RecordVO() {
    }

    public RecordVO(Long id, String callPin, String roomId, String fileName, String fromTelCode, String fromNumber, String toTelCode, String toNumber, boolean isInCall, Long recordLong, String createTime) {
        this.id = id;
        this.callPin = callPin;
        this.roomId = roomId;
        this.fileName = fileName;
        this.fromTelCode = fromTelCode;
        this.fromNumber = fromNumber;
        this.toTelCode = toTelCode;
        this.toNumber = toNumber;
        this.isInCall = isInCall;
        this.recordLong = recordLong;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public boolean getIsInCall() {
        return isInCall;
    }

    public void setIsInCall(boolean isInCall) {
        this.isInCall = isInCall;
    }

    public Long getRecordLong() {
        return recordLong;
    }

    public void setRecordLong(Long recordLong) {
        this.recordLong = recordLong;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    /** The contact's short label shown beside the record, kept in memory only like toName. */
    private transient String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
