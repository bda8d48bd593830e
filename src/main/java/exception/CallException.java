package exception;

/** A call could not be placed (no service, no SIP account, no network, no number, call failed). */
public class CallException extends RuntimeException {
    public CallException(String message) {
        super(message);
    }
}
