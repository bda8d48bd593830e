package exception;

import java.io.Serializable;

/**
 * A send request the server refused; passed to the message screen in an Intent extra, so it is
 * Serializable (the parent exception is too). The return code and message come from the server.
 */
public class ApiFailureException extends ErrorStatusException implements Serializable {
    private static final long serialVersionUID = 1L;

    public ApiFailureException(String message, int code, String returnTitle) {
        super(message, code, returnTitle);
    }

    public ApiFailureException(String message, int code) {
        super(message, code);
    }
}
