/*
 * Common parent of the resolved and unresolved results of a JSX attribute lookup.
 */
package com.intellij.lang.javascript.frameworks.jsx

internal sealed class JSXAttributeData
