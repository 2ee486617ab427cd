package com.intellij.ide.consent;

/**
 * Not com.intellij.ide.remote2.ConfigKey; ConsentViewDialog takes this one because both are in the
 * same package.
 */
public class ConfigKey {
}
