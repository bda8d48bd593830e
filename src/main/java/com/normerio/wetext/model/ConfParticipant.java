package com.normerio.wetext.model;

/**
 * One member of a legacy conference: its XMPP user name (number), display name, phone number or
 * domain, the conference it belongs to and its state code (see ParticipantStates).
 */
public class ConfParticipant {
    private long id;
    private String nickName;
    private String userName;
    private String phoneNumber;
    private String confId;
    private String account;
    private int state;

    public ConfParticipant(long id, String nickName, String userName, String phoneNumber, String confId, String account) {
        this.id = id;
        this.nickName = nickName;
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.confId = confId;
        this.account = account;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getNickName() { return nickName; }
    public String getNickname() { return nickName; }
    public String getName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserName() { return userName; }
    public String getUserId() { return userName; }
    public String getNumber() { return userName; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getConfId() { return confId; }
    /** The participant's account: the given one, else its user name. */
    public String getAccount() { return account == null || account.isEmpty() ? userName : account; }
    public int getState() { return state; }
    public int getStatus() { return state; }
    public void setState(int state) { this.state = state; }
}
