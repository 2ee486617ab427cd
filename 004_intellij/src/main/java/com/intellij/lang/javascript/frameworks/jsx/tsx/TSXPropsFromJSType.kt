package com.intellij.lang.javascript.frameworks.jsx.tsx

import com.intellij.lang.javascript.frameworks.jsx.JSXProp
import com.intellij.lang.javascript.frameworks.jsx.JSXPropImpl
import com.intellij.lang.javascript.frameworks.jsx.JSXProps
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSContextualUnionType

/**
 * Extracts props from the type information of [jsType] using its [JSRecordType].
 * Props are treated as optional when the type is not source-strict or is a contextual union type.
 */
internal class TSXPropsFromJSType(private val jsType: JSType) : JSXProps {
  /**
   * Computed once per instance, so every prop read from this type shares the same forced-optional
   * decision regardless of its own declaration.
   */
  private val isForceOptional = !jsType.isSourceStrict || jsType is JSContextualUnionType

  override fun getValues(): Collection<JSXProp> {
    val jsRecordType = jsType.asRecordType()
    // One prop per record property; an optional property stays optional, and a required one
    // becomes optional when forced.
    return jsRecordType.properties.map<JSRecordType.PropertySignature, JSXPropImpl> { prop: JSRecordType.PropertySignature ->
      JSXPropImpl(prop.memberName, prop.isOptional || isForceOptional, prop.jsType, prop.memberSource.singleElement)
    }
  }
}
