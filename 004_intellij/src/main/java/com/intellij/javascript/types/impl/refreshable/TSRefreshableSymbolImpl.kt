/*
 * Exposes a refreshable compiler symbol as TSSymbol: its name and flags are read directly,
 * declarations are resolved to PSI through the converter service, and its type is built by the
 * symbol itself.
 */
package com.intellij.javascript.types.impl.refreshable

import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.SymbolFlagsValues
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableSymbol
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class TSRefreshableSymbolImpl(
  private val tscSymbol: TscRefreshableSymbol,
  private val project: Project,
) : TSSymbol {
  override val escapedName: String
    get() = tscSymbol.escapedName

  /**
   * True when the optional flag bits intersect the symbol's current flags; isTransient tests the
   * transient bits the same way.
   */
  val isOptional: Boolean
    get() = SymbolFlagsValues.optional.intersects(tscSymbol.flags)

  val isTransient: Boolean
    get() = SymbolFlagsValues.transient.intersects(tscSymbol.flags)

  override fun findPsiDeclarations(): List<PsiElement> {
    // A null declaration list gives an empty list, and declarations the converter cannot resolve
    // are dropped by mapNotNull.
    return tscSymbol.declarations?.mapNotNull {
      project.service<TypeScriptCompilerTypeConverter>().findPsiElement(it, null)
    } ?: emptyList()
  }

  /**
   * Built by the refreshable symbol itself, not by the converter service.
   */
  override val type: TSType?
    get() = tscSymbol.buildTypeOfSymbol()
}
