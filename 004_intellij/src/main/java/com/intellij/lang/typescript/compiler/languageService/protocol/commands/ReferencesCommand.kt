/*
 * A references command that takes a file location argument object and is itself a
 * JSLanguageServiceObject.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class ReferencesCommand(args: TypeScriptFileLocationRequestArgs) :
  TypeScriptCommandWithArguments<TypeScriptFileLocationRequestArgs>("references", args), JSLanguageServiceObject
