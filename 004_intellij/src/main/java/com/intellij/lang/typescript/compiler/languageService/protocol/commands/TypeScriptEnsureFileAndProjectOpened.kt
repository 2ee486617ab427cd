/*
 * Sends ideEnsureFileAndProjectOpenedCommand with a file location, adding nothing to base command
 * behaviour.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

internal class TypeScriptEnsureFileAndProjectOpened(args: TypeScriptFileLocationRequestArgs) : TypeScriptCommandWithArguments<TypeScriptFileLocationRequestArgs>(
    "ideEnsureFileAndProjectOpenedCommand", args)
