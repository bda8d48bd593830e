/*
 * Runtime exception carrying a return code and a title, plus mutable status fields that callers
 * set after construction and read back later. Only the constructors set the code and title. The
 * status fields start with different defaults: KYC and button begin at 0, while use-case and
 * profile begin at -100.
 */
package exception;

public class ErrorStatusException extends RuntimeException {
    /**
     * Neither constructor sets this, so it stays null until setArg is called.
     */
    private String arg;
    private String mReturnTitle;
    private int mReturnCode;

    private int mKYCStatus = 0;
    private int mUseCaseStatus = -100;
    private int mProfileStatus = -100;
    private int mButtonStatus = 0;

    public ErrorStatusException(String message, int code, String returnTitle) {
        super(message);
        mReturnCode = code;
        mReturnTitle = returnTitle;
    }

    public ErrorStatusException(String message, int code) {
        // The two-argument form stores an empty title rather than null.
        this(message, code, "");
    }


    public int getKYCStatus() {
        return mKYCStatus;
    }

    public int getProfileStatus() {
        return mProfileStatus;
    }

    public int getButtonStatus() {
        return mButtonStatus;
    }


    public void setKYCStatus(int interval) {
        this.mKYCStatus = interval;
    }

    public void setProfileStatus(int profileStatus) {
        this.mProfileStatus = profileStatus;
    }

    public void setButtonStatus(int buttonStatus) {
        this.mButtonStatus = buttonStatus;
    }

    public int getUseCaseStatus() {
        return mUseCaseStatus;
    }

    public void setUseCaseStatus(int useCaseStatus) {
        this.mUseCaseStatus = useCaseStatus;
    }


    public String getArg() {
        return arg;
    }

    public void setArg(String arg) {
        this.arg = arg;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public String getReturnTitle() {
        return mReturnTitle;
    }

}
