package com.intellij.ide.remote2;

/**
 * Not the consent package's ConfigKey; this one is generic.
 */
public class ConfigKey<T> {
}
