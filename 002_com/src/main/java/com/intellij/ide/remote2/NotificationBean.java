package com.intellij.ide.remote2;

/** An in-product notification read from its XML. */
public abstract class NotificationBean {
}
