/*
 * Base for request arguments tied to a server type checker context. At construction it copies that
 * context's project id, type checker id and request URI into plain fields, while the context
 * itself sits in a transient field.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext

open class TypeScriptCheckerContextRequestArgs(
  @field:Transient val checkerContext: TypeScriptServerTypeCheckerContext,
) : JSLanguageServiceObject {
  val ideProjectId: Int = checkerContext.ideProjectId
  val ideTypeCheckerId: Int = checkerContext.ideTypeCheckerId
  val originalRequestUri: String = checkerContext.requestUri

}
