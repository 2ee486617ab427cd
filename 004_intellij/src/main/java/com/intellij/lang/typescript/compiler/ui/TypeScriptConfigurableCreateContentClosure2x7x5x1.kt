/*
 * Property object behind the command-line options text field; get and set cast the receiver to
 * TypeScriptCompilerSettings and forward to defaultServiceOptions, and set accepts null.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to TypeScriptCompilerSettings.defaultServiceOptions
internal class TypeScriptConfigurableCreateContentClosure2x7x5x1(receiver: Any?) : MutablePropertyReference0Impl(
  receiver, TypeScriptCompilerSettings::class.java, "defaultServiceOptions",
  "getDefaultServiceOptions()Ljava/lang/String;", 0) {
  override fun get(): Any? {
    return (receiver as TypeScriptCompilerSettings).defaultServiceOptions
  }
  override fun set(value: Any?) {
    (receiver as TypeScriptCompilerSettings).defaultServiceOptions = value as String?
  }
}
