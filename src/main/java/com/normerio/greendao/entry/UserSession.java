package com.normerio.greendao.entry;


/** Stored by {@link com.normerio.greendao.UserSessionDao} in table "USER_SESSION". */
public class UserSession {
    public String ID;
    public String PHONE;
    public String EMAIL;
    public String CALLPIN;
    public String TELE_CODE;
    public String NATIVE_PHONE;
    public String STATE;
    private String nativeBalance;

    public UserSession() {
    }

    public UserSession(String ID, String PHONE, String EMAIL, String CALLPIN, String TELE_CODE, String NATIVE_PHONE, String STATE, String nativeBalance) {
        this.ID = ID;
        this.PHONE = PHONE;
        this.EMAIL = EMAIL;
        this.CALLPIN = CALLPIN;
        this.TELE_CODE = TELE_CODE;
        this.NATIVE_PHONE = NATIVE_PHONE;
        this.STATE = STATE;
        this.nativeBalance = nativeBalance;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getCALLPIN() {
        return CALLPIN;
    }

    public void setCALLPIN(String CALLPIN) {
        this.CALLPIN = CALLPIN;
    }

    public String getTELE_CODE() {
        return TELE_CODE;
    }

    public void setTELE_CODE(String TELE_CODE) {
        this.TELE_CODE = TELE_CODE;
    }

    public String getNATIVE_PHONE() {
        return NATIVE_PHONE;
    }

    public void setNATIVE_PHONE(String NATIVE_PHONE) {
        this.NATIVE_PHONE = NATIVE_PHONE;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    /** The server's numeric account status, stored in its text column. */
    public void setSTATE(int STATE) {
        this.STATE = String.valueOf(STATE);
    }

    public String getNativeBalance() {
        return nativeBalance;
    }

    public void setNativeBalance(String nativeBalance) {
        this.nativeBalance = nativeBalance;
    }
    public String getBalance2() { return getBalance(); }

    /** The balance as callers read it: the stored balance text. */
    public String getBalance() {
        return nativeBalance == null ? "0" : nativeBalance;
    }
}
