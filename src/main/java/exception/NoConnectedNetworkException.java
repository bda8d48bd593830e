package exception;

import java.io.Serializable;

/** Sending failed because no network is connected; passed in an Intent extra. */
public class NoConnectedNetworkException extends RuntimeException implements Serializable {
    private static final long serialVersionUID = 1L;

    public NoConnectedNetworkException() {
        super("no connected network");
    }

    public NoConnectedNetworkException(String message) {
        super(message);
    }
}
