package com.intellij.ide.remote2;

/**
 * A SessionHost, so it can be passed to AbstractProxy.
 */
public class FeedbackSession extends SessionHost {
}
