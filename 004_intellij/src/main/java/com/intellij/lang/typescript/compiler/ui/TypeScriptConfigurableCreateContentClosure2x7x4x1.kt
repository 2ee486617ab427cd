/*
 * Property object behind the file-system tracking checkbox; get and set cast the receiver to
 * TypeScriptCompilerSettings and forward to recompileOnChanges, and set requires a non-null
 * Boolean.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to TypeScriptCompilerSettings.recompileOnChanges
internal class TypeScriptConfigurableCreateContentClosure2x7x4x1(receiver: Any?) : MutablePropertyReference0Impl(
  receiver, TypeScriptCompilerSettings::class.java, "recompileOnChanges", "getRecompileOnChanges()Z", 0) {
  override fun get(): Any? {
    return (receiver as TypeScriptCompilerSettings).recompileOnChanges
  }
  override fun set(value: Any?) {
    (receiver as TypeScriptCompilerSettings).recompileOnChanges = value as Boolean
  }
}
