/*
 * getSupportedCodeFixes command with no arguments. toSerializableObject returns
 * JSLanguageServiceObject.NULL_SERVICE_OBJECT in place of an argument object, because the request
 * carries only the command name.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand

class GetCodeFixesRequest(): JSLanguageServiceSimpleCommand, JSLanguageServiceObject
{
  override fun toSerializableObject(): JSLanguageServiceObject = JSLanguageServiceObject.NULL_SERVICE_OBJECT

  override val command: String
    get() = "getSupportedCodeFixes"
}
