package exception;

import java.io.Serializable;

/**
 * The first message to a toll-free number needs the user's consent: the server sends a text to
 * show and a link to open. Passed in an Intent extra, so it and its result are Serializable.
 */
public class FirstTollFreeMsgException extends ErrorStatusException implements Serializable {
    private static final long serialVersionUID = 1L;

    private Result mResult;

    public FirstTollFreeMsgException(String message, int code, Result result) {
        super(message, code);
        this.mResult = result == null ? new Result() : result;
    }

    public Result getResult() {
        return mResult;
    }

    public void setResult(Result result) {
        this.mResult = result;
    }

    /** The text to show and the link to open. */
    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private String content = "";
        private String link = "";

        public Result() {
        }

        public Result(String content, String link) {
            this.content = content == null ? "" : content;
            this.link = link == null ? "" : link;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
