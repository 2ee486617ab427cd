/*
 * Base for IDE types backed by a refreshable compiler type. It gives subclasses the current
 * compiler type and wraps its symbol and named properties as refreshable symbols.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.project.Project

abstract class TSCompilerRefreshableType(
  protected val refreshableType: TscRefreshableType<out Type>,
  protected val project: Project,
) : TSType {

  protected fun buildJSTypeSource(): JSTypeSource = buildJSTypeSource(refreshableType, project)

  /**
   * A new wrapper is created on each access, and a missing symbol gives null.
   */
  override val symbol: TSSymbol? get() {
    val symbol = refreshableType.symbol ?: return null
    return TSRefreshableSymbolImpl(symbol, project)
  }

  override fun getProperty(name: String): TSSymbol? {
    val typeProperty = refreshableType.getTypeProperty(name) ?: return null
    return TSRefreshableSymbolImpl(typeProperty, project)
  }

  /**
   * Read through refreshableType.value on every access rather than cached in a field.
   */
  val tscType: Type get() = refreshableType.value
}
