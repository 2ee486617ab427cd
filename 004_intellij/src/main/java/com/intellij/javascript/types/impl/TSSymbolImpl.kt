/*
 * Wraps a compiler symbol for the IDE. Its name and flag checks read the symbol directly, and its
 * declarations are mapped back to PSI elements. Its type is fetched through the symbol's type
 * checker context and then converted, and each conversion is reported to an application-level
 * statistics collector.
 */
package com.intellij.javascript.types.impl

import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerServiceStatisticsCollector
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.SymbolFlagsValues
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.application

class TSSymbolImpl internal constructor(private val tscSymbol: Symbol, private val project: Project) : TSSymbol {
  override val escapedName: String
    get() = tscSymbol.escapedName

  val isOptional: Boolean
    get() = SymbolFlagsValues.optional.intersects(tscSymbol.flags)

  val isTransient: Boolean
    get() = SymbolFlagsValues.transient.intersects(tscSymbol.flags)

  override fun findPsiDeclarations(): List<PsiElement> {
    // Declarations that do not map to a PSI element are dropped, and a symbol with no declarations
    // yields an empty list.
    return tscSymbol.declarations?.mapNotNull {
      project.service<TypeScriptCompilerTypeConverter>().findPsiElement(it, null)
    } ?: listOf()
  }

  override val type: TSType?
    get() {
      // When the checker has no type for the symbol, this returns null before anything is
      // converted or recorded.
      val cachedResponse = tscSymbol.ideTypeCheckerContext.typeEvaluationSupport.getSymbolType(tscSymbol) ?: return null
      val type = project.service<TypeScriptCompilerTypeConverter>().toTSType(cachedResponse)
      // The type's flags are recorded together with whether conversion succeeded, so failed
      // conversions are counted as well.
      application.service<TypeScriptCompilerServiceStatisticsCollector>().typeConverted(cachedResponse.flags, type != null)
      return type
    }
}
