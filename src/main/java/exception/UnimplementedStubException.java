package exception;

/** Thrown by a list delegate for an operation that variant does not offer (the name says which). */
public class UnimplementedStubException extends UnsupportedOperationException {
    public UnimplementedStubException(String name) {
        super(name + " is not implemented");
    }
}
