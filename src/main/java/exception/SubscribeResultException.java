/*
 * ErrorStatusException holding a SubscribeVO result that can be read and replaced after
 * construction. The code and optional title are passed up to ErrorStatusException, and callers
 * read the code through the inherited getReturnCode.
 */
package exception;

import com.normerio.been.SubscribeVO;

public class SubscribeResultException extends ErrorStatusException {
    private int mRetCode;
    private SubscribeVO mResult;

    public SubscribeResultException(String message, int retCode, SubscribeVO result, String returnTitle) {
        super(message, retCode, returnTitle);
        this.mRetCode = retCode;
        this.mResult = result;
    }

    public SubscribeResultException(String message, int retCode, SubscribeVO result) {
        super(message, retCode);
        this.mRetCode = retCode;
        this.mResult = result;
    }

    public SubscribeVO getResult() {
        return mResult;
    }

    public void setResult(SubscribeVO result) {
        this.mResult = result;
    }
}
