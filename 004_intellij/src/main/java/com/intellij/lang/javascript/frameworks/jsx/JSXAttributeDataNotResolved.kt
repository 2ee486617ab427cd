/*
 * Singleton marker for an attribute that matches no prop of its component.
 */
package com.intellij.lang.javascript.frameworks.jsx

internal data object JSXAttributeDataNotResolved : JSXAttributeData()
