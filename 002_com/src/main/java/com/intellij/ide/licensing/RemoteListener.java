package com.intellij.ide.licensing;

/**
 * Extends PluginLicense as a raw type, so its type parameter is erased here.
 */
public class RemoteListener extends PluginLicense {
}
