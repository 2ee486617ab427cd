/*
 * Sends "ideTestSleep" with a duration in milliseconds and a cancellable flag; waitForResponse,
 * off by default, decides whether a reply is awaited.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class TypeScriptTestSleepCommand(
  durationMs: Int,
  cancellable: Boolean,
  val waitForResponse: Boolean = false
) : TypeScriptCommandWithArguments<TypeScriptTestSleepCommandArgs>(
  "ideTestSleep",
  TypeScriptTestSleepCommandArgs(durationMs, cancellable)) {

  override val isResponseExpected: Boolean get() = waitForResponse
}
