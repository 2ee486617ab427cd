/*
 * Property object that the service checkbox binds to; get and set cast the receiver to
 * TypeScriptCompilerSettings and forward to useService, and set requires a non-null Boolean.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to TypeScriptCompilerSettings.useService
internal class TypeScriptConfigurableCreateContentClosure2x6x1(receiver: Any?) : MutablePropertyReference0Impl(
  receiver, TypeScriptCompilerSettings::class.java, "useService", "getUseService()Z", 0) {
  override fun get(): Any? {
    return (receiver as TypeScriptCompilerSettings).useService
  }
  override fun set(value: Any?) {
    (receiver as TypeScriptCompilerSettings).useService = value as Boolean
  }
}
