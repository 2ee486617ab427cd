package com.intellij.ide.remote2;

import com.intellij.ide.licensing.PluginLicense;

/**
 * Extends the raw PluginLicense of the licensing package.
 */
public class SessionItem extends PluginLicense {
}
