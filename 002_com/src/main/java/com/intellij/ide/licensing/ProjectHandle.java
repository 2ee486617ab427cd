package com.intellij.ide.licensing;

/**
 * Held by several clients that extend PluginLicense; declares no members of its own.
 */
public class ProjectHandle {
}
