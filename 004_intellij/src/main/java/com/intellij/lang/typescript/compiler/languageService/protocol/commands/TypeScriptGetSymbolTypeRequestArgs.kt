/*
 * Arguments asking for the type of one symbol, identified by symbolId inside the project and type
 * checker whose ids the base class takes from the checker context.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext

class TypeScriptGetSymbolTypeRequestArgs(typeCheckerContext: TypeScriptServerTypeCheckerContext,
                                         val symbolId: Int) :
  TypeScriptCheckerContextRequestArgs(typeCheckerContext), JSLanguageServiceObject {

  /**
   * Equality uses only ideProjectId, ideTypeCheckerId and symbolId, and the javaClass check keeps
   * subclasses and other argument classes unequal even when the numbers match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as TypeScriptGetSymbolTypeRequestArgs

    if (ideProjectId != other.ideProjectId) return false
    if (ideTypeCheckerId != other.ideTypeCheckerId) return false
    if (symbolId != other.symbolId) return false

    return true
  }

  /**
   * Folds the same three ints that equals compares, so equal arguments hash alike; for ids 1 and 2
   * and symbol 3 the result is ((1*31)+2)*31+3 = 1026, and overflow simply wraps.
   */
  override fun hashCode(): Int {
    var result = ideProjectId
    result = 31 * result + ideTypeCheckerId
    result = 31 * result + symbolId
    return result
  }


}
