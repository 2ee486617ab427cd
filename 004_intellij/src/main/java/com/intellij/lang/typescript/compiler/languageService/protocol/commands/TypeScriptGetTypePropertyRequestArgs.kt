/*
 * Arguments asking for one named property of the type with typeId, within the project and type
 * checker taken from the checker context.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext
import com.intellij.openapi.util.NlsSafe

class TypeScriptGetTypePropertyRequestArgs(
  checkerContext: TypeScriptServerTypeCheckerContext,
  val typeId: Int,
  val propertyName: @NlsSafe String,
) : TypeScriptCheckerContextRequestArgs(checkerContext), JSLanguageServiceObject {

  /**
   * Matches class, both context ids, typeId and propertyName; the name is compared by string
   * content, so separately built equal names still match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as TypeScriptGetTypePropertyRequestArgs

    if (ideProjectId != other.ideProjectId) return false
    if (ideTypeCheckerId != other.ideTypeCheckerId) return false
    if (typeId != other.typeId) return false
    if (propertyName != other.propertyName) return false

    return true
  }

  /**
   * Folds the four compared fields with factor 31; for ids 1 and 2 and type 3 the result is 1026 *
   * 31 + propertyName.hashCode().
   */
  override fun hashCode(): Int {
    var result = ideProjectId
    result = 31 * result + ideTypeCheckerId
    result = 31 * result + typeId
    result = 31 * result + propertyName.hashCode()
    return result
  }

}
