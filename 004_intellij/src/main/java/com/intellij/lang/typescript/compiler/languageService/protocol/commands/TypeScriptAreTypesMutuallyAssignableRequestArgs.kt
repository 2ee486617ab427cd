/*
 * Holds the arguments for a mutual-assignability check: two type ids plus the inherited project
 * and type checker ids, with value equality over those four numbers.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext

internal class TypeScriptAreTypesMutuallyAssignableRequestArgs(
  checkerContext: TypeScriptServerTypeCheckerContext, val type1Id: Int, val type2Id: Int,
) : TypeScriptCheckerContextRequestArgs(checkerContext), JSLanguageServiceObject {

  /**
   * Only the four ids are compared, so the request URI and context object are ignored; order
   * counts, so swapping type1Id and type2Id gives unequal arguments.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as TypeScriptAreTypesMutuallyAssignableRequestArgs

    if (ideProjectId != other.ideProjectId) return false
    if (ideTypeCheckerId != other.ideTypeCheckerId) return false
    if (type1Id != other.type1Id) return false
    if (type2Id != other.type2Id) return false

    return true
  }

  override fun hashCode(): Int {
    // Folds the same four ids as equals, keeping both consistent; ids 1, 2, 3, 4 give
    // ((1*31+2)*31+3)*31+4 = 31810.
    var result = ideProjectId
    result = 31 * result + ideTypeCheckerId
    result = 31 * result + type1Id
    result = 31 * result + type2Id
    return result
  }
}
