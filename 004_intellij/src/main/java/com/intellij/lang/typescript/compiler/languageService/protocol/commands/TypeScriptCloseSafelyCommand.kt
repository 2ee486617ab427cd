/*
 * Test-only command that sends ideCloseSafely for one file and expects no reply.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import org.jetbrains.annotations.TestOnly

@TestOnly
internal class TypeScriptCloseSafelyCommand(arg: TypeScriptFileObject) : TypeScriptCommandWithArguments<TypeScriptFileObject>("ideCloseSafely", arg) {
  override val isResponseExpected: Boolean
    get() = false
}
