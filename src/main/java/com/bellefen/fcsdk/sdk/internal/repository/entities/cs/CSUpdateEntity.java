package com.bellefen.fcsdk.sdk.internal.repository.entities.cs;

/**
 * Reply of GET {CS}/ct/notice/poll: the number of open tickets and of new replies.
 */
public class CSUpdateEntity {

    private int openSum;
    private int newSum;

    public int getOpenSum() {
        return openSum;
    }

    public int getNewSum() {
        return newSum;
    }
}
