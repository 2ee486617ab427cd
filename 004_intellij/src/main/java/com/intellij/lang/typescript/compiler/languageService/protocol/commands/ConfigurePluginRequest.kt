/*
 * Wraps the arguments in a configurePlugin command whose isResponseExpected is false, marking that
 * no reply is expected.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class ConfigurePluginRequest(args: ConfigurePluginRequestArguments):
    TypeScriptCommandWithArguments<ConfigurePluginRequestArguments>("configurePlugin", args), JSLanguageServiceObject {
    override val isResponseExpected: Boolean
        get() = false
}
