/*
 * Bound property reference to a protocol object's commandLineArgsFromRegistry.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol

import kotlin.jvm.internal.PropertyReference0Impl

// Bound reference to TypeScriptServiceStandardOutputProtocol.commandLineArgsFromRegistry
internal class TypeScriptServiceStandardOutputProtocolAddNodeProcessAdditionalArgumentsClosure2(
  p: Any?
) : PropertyReference0Impl(p, TypeScriptServiceStandardOutputProtocol::class.java,
               "commandLineArgsFromRegistry",
               "getCommandLineArgsFromRegistry()Ljava/lang/String;", 0) {
  override fun get(): Any? {
    // The value is read from the receiver on every call rather than captured once. A receiver of
    // any other type makes this cast throw ClassCastException.
    return (receiver as TypeScriptServiceStandardOutputProtocol).commandLineArgsFromRegistry
  }
}
