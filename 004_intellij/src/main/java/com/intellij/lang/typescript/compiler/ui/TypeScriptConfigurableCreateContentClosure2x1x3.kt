/*
 * Mutable property object over a settings instance, supplied as the third argument of the
 * interpreter field binding; get and set cast the receiver and forward to nodeInterpreterRefName.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to TypeScriptCompilerSettings.nodeInterpreterRefName
internal class TypeScriptConfigurableCreateContentClosure2x1x3(receiver: Any?) : MutablePropertyReference0Impl(
  receiver, TypeScriptCompilerSettings::class.java, "nodeInterpreterRefName",
  "getNodeInterpreterRefName()Ljava/lang/String;", 0) {
  override fun get(): Any? {
    return (receiver as TypeScriptCompilerSettings).nodeInterpreterRefName
  }
  /**
   * A null value is stored as null, matching what the getter closure yields for a project
   * reference.
   */
  override fun set(value: Any?) {
    (receiver as TypeScriptCompilerSettings).nodeInterpreterRefName = value as String?
  }
}
