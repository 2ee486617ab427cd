/*
 * A configure command that also exposes its arguments as args. Its isResponseExpected is false, so
 * no reply is expected.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class ConfigureRequest(val args: ConfigureRequestArguments):
    TypeScriptCommandWithArguments<ConfigureRequestArguments>("configure", args), JSLanguageServiceObject {
    override val isResponseExpected: Boolean
        get() = false
}
