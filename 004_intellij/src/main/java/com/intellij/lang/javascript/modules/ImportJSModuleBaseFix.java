package com.intellij.lang.javascript.modules;

/**
 * Marks the fixes that bring a module in for an unresolved name: an import, a require, or an AMD dependency.
 */
public interface ImportJSModuleBaseFix {
}
