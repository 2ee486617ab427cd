package com.intellij.polySymbols.js.types

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType
import com.intellij.lang.javascript.psi.types.JSUnionType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.polySymbols.utils.PolySymbolTypeSupport

/**
 * The support of a Web Types document whose types are TypeScript, for the files of [context] in [project]; a symbol's
 * type is its [PROP_JS_TYPE].
 */
class TypeScriptSymbolTypeSupport(
  val project: Project?,
  val context: List<VirtualFile>,
  val pluginName: String?,
) : PolySymbolTypeSupport {

  /**
   * The values that a symbol of [type] takes: the literals of its literal types, a union's in their order; null when
   * it has none.
   */
  fun getEnumValues(type: JSType?): List<String>? =
    (if (type is JSUnionType) type.types else listOfNotNull(type))
      .filter(TypeScriptSymbolTypeSupportGetEnumValuesLambdaInlinedFilterIsInstanceClosure0x1)
      .map { (it as JSPrimitiveLiteralType<*>).literal.toString() }
      .takeIf { it.isNotEmpty() }
}
