package com.intellij.ide.consent;

/** The states of a consent connection, which name the cards that show them. */
public enum ConnectionStatus {
}
