// Stand-in for the RongCloud IM SDK's image loader (not served by any registry): only the members this app calls.
package io.rong.imageloader.core.assist;

/** Why an image did not load, with the exception when there was one. */
public class FailReason {
    public enum FailType {
        IO_ERROR, DECODING_ERROR
    }

    /**
     * Neither field can be read: there is no getType or getCause as in the library.
     */
    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }
}
