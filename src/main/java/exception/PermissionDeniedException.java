package exception;

/** A runtime permission (e.g. BLUETOOTH_CONNECT) the operation needs is not granted. */
public class PermissionDeniedException extends RuntimeException {
    private final String permission;

    public PermissionDeniedException(String permission) {
        super("permission denied: " + permission);
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
