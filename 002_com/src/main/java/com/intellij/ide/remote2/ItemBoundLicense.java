package com.intellij.ide.remote2;

import com.intellij.ide.access.PluginLicense;

/**
 * Extends com.intellij.ide.access.PluginLicense, not the licensing package's class that the other
 * clients here extend.
 */
public class ItemBoundLicense extends PluginLicense {
}
