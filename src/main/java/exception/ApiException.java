package exception;

/**
 * A notice sent with the handshake: its text is the message, with an optional link and the
 * kind of link (0, 1 or 2 as DeepLinkHelper.showNewMessageDialog reads it; -1 when none).
 */
public class ApiException extends RuntimeException {
    private final String link;
    private final int linkType;

    public ApiException(String message, String link, int linkType) {
        super(message);
        this.link = link == null ? "" : link;
        this.linkType = linkType;
    }

    public String getLink() {
        return link;
    }

    public int getLinkType() {
        return linkType;
    }
}
