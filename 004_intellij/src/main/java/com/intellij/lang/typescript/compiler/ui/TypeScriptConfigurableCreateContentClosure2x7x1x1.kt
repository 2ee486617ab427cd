/*
 * Property object behind the project errors checkbox; get and set cast the receiver to
 * TypeScriptCompilerSettings and forward to showAllProjectErrors, and set requires a non-null
 * Boolean.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to TypeScriptCompilerSettings.showAllProjectErrors
internal class TypeScriptConfigurableCreateContentClosure2x7x1x1(receiver: Any?) : MutablePropertyReference0Impl(
  receiver, TypeScriptCompilerSettings::class.java, "showAllProjectErrors", "getShowAllProjectErrors()Z", 0) {
  override fun get(): Any? {
    return (receiver as TypeScriptCompilerSettings).showAllProjectErrors
  }
  override fun set(value: Any?) {
    (receiver as TypeScriptCompilerSettings).showAllProjectErrors = value as Boolean
  }
}
