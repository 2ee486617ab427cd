package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol
import com.intellij.openapi.project.Project

/**
 * A [TypeScriptService] that talks to the TypeScript server of the service folder over its standard-output protocol.
 */
abstract class TypeScriptCompilerService(project: Project) :
  JSLanguageServiceBase<TypeScriptServiceStandardOutputProtocol>(project), TypeScriptService
