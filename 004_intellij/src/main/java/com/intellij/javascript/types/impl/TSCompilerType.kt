/*
 * Base for wrappers around a compiler type: each subclass supplies its own asJSType, while the
 * symbol and property lookups here read the compiler's data and wrap any result in TSSymbolImpl
 * with the same project.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.openapi.project.Project

abstract class TSCompilerType<T : Type>(val tscType: T, protected val project: Project)
  : TSType {

  protected fun buildJSTypeSource(): JSTypeSource = buildJSTypeSource(tscType, project)

  override val symbol: TSSymbol?
    get() {
      // A new TSSymbolImpl is created on each read, so two reads of the same type give distinct
      // wrapper objects.
      return tscType.symbol?.let { TSSymbolImpl(it, project) }
    }

  override fun getProperty(name: String): TSSymbol? {
    return tscType.ideTypeCheckerContext.typeEvaluationSupport.getTypeProperty(tscType, name)?.let {
      TSSymbolImpl(it, project)
    }
  }
}
