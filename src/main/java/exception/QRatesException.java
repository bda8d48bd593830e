/*
 * ErrorStatusException that also carries a QRatesVO result. It keeps its own copy of the return
 * code, which getReturnCode reads and setReturnCode changes. The code held by the parent is set
 * once in the constructor and is not touched by setReturnCode.
 */
package exception;

import com.normerio.been.QRatesVO;

public class QRatesException extends ErrorStatusException {
    private int mReturnCode;
    private QRatesVO mResult;

    public QRatesException(String message, int retCode, QRatesVO result, String returnTitle) {
        super(message, retCode, returnTitle);
        this.mReturnCode = retCode;
        this.mResult = result;
    }

    public QRatesException(String message, int retCode, QRatesVO result) {
        super(message, retCode);
        this.mReturnCode = retCode;
        this.mResult = result;
    }

    public QRatesVO getQRatesVO() {
        return mResult;
    }

    @Override
    public int getReturnCode() {
        return mReturnCode;
    }

    /**
     * Returns the newly assigned code, which is the value of the assignment expression.
     */
    public int setReturnCode(int retCode) {
        return this.mReturnCode = retCode;
    }
}
