package com.normerio.wetext.model;

/**
 * One row of the legacy call/message history: a chat message, a phone call or a conference
 * (type "text", "phonecall", "conference"; status is the conference state code as text).
 */
public class CallDetail {
    private long id = -1;
    private String peer;
    private String selfNumber;
    private String fromAddress;
    private String from;
    private String account;
    private String direction;
    private String type;
    private String callType;
    private String state;
    private String status = "0";
    private String flag;
    private String content;
    private String messageId;
    private String filePath;
    private String confNo;
    private String conferenceNumber;
    private String roomId;
    private String creator;
    private String caller;
    private String callee;
    private String callerId;
    private String callId;
    private String sipAddress;
    private long time;
    private long startTime;
    private long duration;

    public CallDetail() {
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getPeer() { return peer; }
    public void setPeer(String peer) { this.peer = peer; }
    public String getSelfNumber() { return selfNumber; }
    public void setSelfNumber(String selfNumber) { this.selfNumber = selfNumber; }
    public String getFromAddress() { return fromAddress; }
    public void setFromAddress(String fromAddress) { this.fromAddress = fromAddress; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCallType() { return callType; }
    public void setCallType(String callType) { this.callType = callType; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getConfNo() { return confNo; }
    public void setConfNo(String confNo) { this.confNo = confNo; }
    public String getConferenceNumber() { return conferenceNumber; }
    public void setConferenceNumber(String conferenceNumber) { this.conferenceNumber = conferenceNumber; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    /** Who set the conference up: as given, else (one placed here) the caller's own SIP address. */
    public String getCreator() { return creator != null ? creator : sipAddress; }
    public void setCreator(String creator) { this.creator = creator; }
    public String getCaller() { return caller; }
    public void setCaller(String caller) { this.caller = caller; }
    public String getCallee() { return callee; }
    public void setCallee(String callee) { this.callee = callee; }
    public String getCallerId() { return callerId; }
    public void setCallerId(String callerId) { this.callerId = callerId; }
    public String getCallId() { return callId; }
    public void setCallId(String callId) { this.callId = callId; }
    public String getSipAddress() { return sipAddress; }
    public void setSipAddress(String sipAddress) { this.sipAddress = sipAddress; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
