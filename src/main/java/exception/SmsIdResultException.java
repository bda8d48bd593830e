/*
 * ErrorStatusException that also carries an SmsIdVO result, which can be read and replaced through
 * getResult and setResult. The return code and optional title go to the parent, whose
 * getReturnCode is what callers see.
 */
package exception;

import com.normerio.been.SmsIdVO;

public class SmsIdResultException extends ErrorStatusException {
    private int mRetCode;
    private SmsIdVO mResult;

    public SmsIdResultException(String message, int retCode, SmsIdVO result, String returnTitle) {
        super(message, retCode, returnTitle);
        this.mRetCode = retCode;
        this.mResult = result;
    }

    public SmsIdResultException(String message, int retCode, SmsIdVO result) {
        super(message, retCode);
        this.mRetCode = retCode;
        this.mResult = result;
    }

    public SmsIdVO getResult() {
        return mResult;
    }

    public void setResult(SmsIdVO result) {
        this.mResult = result;
    }
}
