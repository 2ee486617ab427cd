/*
 * Builds an applyCodeActionCommand request that carries the given command maps as its arguments.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class ApplyCodeActionCommandRequest(commands: List<Map<Any, Any?>>) :
  TypeScriptCommandWithArguments<ApplyCodeActionCommandRequestArgs>("applyCodeActionCommand", ApplyCodeActionCommandRequestArgs(commands))
