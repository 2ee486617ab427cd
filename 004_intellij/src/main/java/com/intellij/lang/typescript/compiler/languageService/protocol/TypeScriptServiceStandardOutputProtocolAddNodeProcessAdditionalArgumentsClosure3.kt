/*
 * Bound property reference to a protocol object's nodePathFromRegistry.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol

import kotlin.jvm.internal.PropertyReference0Impl

// Bound reference to TypeScriptServiceStandardOutputProtocol.nodePathFromRegistry
internal class TypeScriptServiceStandardOutputProtocolAddNodeProcessAdditionalArgumentsClosure3(
  p: Any?
) : PropertyReference0Impl(p, TypeScriptServiceStandardOutputProtocol::class.java,
               "nodePathFromRegistry",
               "getNodePathFromRegistry()Ljava/lang/String;", 0) {
  override fun get(): Any? {
    // The value is read from the receiver on every call rather than captured once. A receiver of
    // another type makes the cast throw ClassCastException.
    return (receiver as TypeScriptServiceStandardOutputProtocol).nodePathFromRegistry
  }
}
