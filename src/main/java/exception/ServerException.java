package exception;

/** The server answered with an error status; the message is the request that failed. */
public class ServerException extends RuntimeException {
    public ServerException(String message) {
        super(message);
    }
}
