package com.normerio.greendao.entry;


/** Stored by {@link com.normerio.greendao.RecentVODao} in table "RECENT_VO". */
public class RecentVO {
    private Long id;
    private String telCode;
    private String phone;
    private String name;
    private String destCountry;
    private String displayInCallDialer;
    private Long duringTime;
    private boolean isOutCalling;
    private Long timeStamp;
    private boolean isRead;

    public RecentVO() {
    }

    public RecentVO(Long id, String telCode, String phone, String name, String destCountry, String displayInCallDialer, Long duringTime, boolean isOutCalling, Long timeStamp, boolean isRead) {
        this.id = id;
        this.telCode = telCode;
        this.phone = phone;
        this.name = name;
        this.destCountry = destCountry;
        this.displayInCallDialer = displayInCallDialer;
        this.duringTime = duringTime;
        this.isOutCalling = isOutCalling;
        this.timeStamp = timeStamp;
        this.isRead = isRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTelCode() {
        return telCode;
    }

    public void setTelCode(String telCode) {
        this.telCode = telCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDestCountry() {
        return destCountry;
    }

    public void setDestCountry(String destCountry) {
        this.destCountry = destCountry;
    }

    public String getDisplayInCallDialer() {
        return displayInCallDialer;
    }

    public void setDisplayInCallDialer(String displayInCallDialer) {
        this.displayInCallDialer = displayInCallDialer;
    }

    public Long getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(Long duringTime) {
        this.duringTime = duringTime;
    }

    public boolean getIsOutCalling() {
        return isOutCalling;
    }

    public void setIsOutCalling(boolean isOutCalling) {
        this.isOutCalling = isOutCalling;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }


}
