package com.allerix.link.http;

/**
 * Receives the body of a keyword request; state 0 means the request succeeded.
 */
public interface ResultCallback {
    void onResult(int type, String body, int state);
}
