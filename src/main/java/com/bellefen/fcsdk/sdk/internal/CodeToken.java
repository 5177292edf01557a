package com.bellefen.fcsdk.sdk.internal;

/**
 * Pairs an integer code with a label, plus a mutable selected flag.
 */
public final class CodeToken {

    public final int code;
    public final String label;
    /**
     * Starts false. The constructor never sets it.
     */
    public boolean selected;

    public CodeToken(final String label, final int code) {
        this.code = code;
        this.label = label;
    }
}
