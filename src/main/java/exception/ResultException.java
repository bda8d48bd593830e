/*
 * Runtime exception that carries an untyped result object, a return code and a title. The result
 * and code can be replaced after construction. Callers read the result as Object and must cast it.
 */
package exception;

public class ResultException extends RuntimeException {
    private Object mResult;
    private int mRetCode;
    /**
     * The three-argument constructor leaves this as the empty string instead of null.
     */
    private String mRetTitle = "";

    public ResultException(String message, int retCode, Object result, String returnTitle) {
        super(message);
        this.mRetCode = retCode;
        this.mResult = result;
        mRetTitle = returnTitle;
    }

    public ResultException(String message, int retCode, Object result) {
        super(message);
        this.mRetCode = retCode;
        this.mResult = result;
    }
    public Object getResult() {
        return mResult;
    }

    public void setResult(Object result) {
        this.mResult = result;
    }

    public int getReturnCode() {
        return mRetCode;
    }

    public void setReturnCode(int retCode) {
        this.mRetCode = retCode;
    }
}
