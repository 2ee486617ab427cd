package com.intellij.ide.licensing;

/**
 * Extended as a raw type by the clients in remote2, so T is erased for them.
 */
public class PluginLicense<T> {
}
