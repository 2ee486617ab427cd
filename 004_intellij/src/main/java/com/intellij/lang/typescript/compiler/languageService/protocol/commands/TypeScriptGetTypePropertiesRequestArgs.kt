/*
 * Arguments requesting the properties of the type with typeId, scoped to the project and type
 * checker ids that the base class takes from the checker context.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext

class TypeScriptGetTypePropertiesRequestArgs(
  checkerContext: TypeScriptServerTypeCheckerContext,
  val typeId: Int,
) : TypeScriptCheckerContextRequestArgs(checkerContext), JSLanguageServiceObject {

  /**
   * Two requests are equal only when the exact class, both context ids and typeId all match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as TypeScriptGetTypePropertiesRequestArgs

    if (ideProjectId != other.ideProjectId) return false
    if (ideTypeCheckerId != other.ideTypeCheckerId) return false
    if (typeId != other.typeId) return false

    return true
  }

  /**
   * Mixes ideProjectId, ideTypeCheckerId and typeId with factor 31; Int overflow wraps silently
   * and equal arguments still hash alike.
   */
  override fun hashCode(): Int {
    var result = ideProjectId
    result = 31 * result + ideTypeCheckerId
    result = 31 * result + typeId
    return result
  }

}
