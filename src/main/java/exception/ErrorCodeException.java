/*
 * Runtime exception whose message is the string ResUtils returns for the given resource code.
 */
package exception;

import com.normerio.utils.ResUtils;

public class ErrorCodeException extends RuntimeException {
    public ErrorCodeException(int code) {
        super(ResUtils.Companion.getString(code));
    }
}
