/*
 * Represents the any type as one shared object that wraps no compiler type, so its symbol and
 * every property lookup are null and conversion gives the simple JS any type.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSAnyType
import com.intellij.javascript.types.TSSymbol
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType

internal object TSAnyTypeImpl : TSAnyType {

  override val symbol: TSSymbol?
    get() = null

  override fun asJSType(): JSType {
    return JSAnyType.getSimple()
  }

  override fun getProperty(name: String): TSSymbol? {
    return null
  }
}
