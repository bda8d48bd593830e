package exception;

/** Thrown before a request when no network is available; screens show the "no network" dialog. */
public class NetworkErrorException extends RuntimeException {
    public NetworkErrorException() {
        super("no network available");
    }

    public NetworkErrorException(String message) {
        super(message);
    }
}
