/*
 * Sends a fix-errors command through the service queue and converts its answer with
 * processFixFileResponse; no result or no answer yields null.
 */
package com.intellij.lang.javascript.linter.eslint.service

import com.intellij.lang.javascript.service.JSLanguageServiceQueue

internal suspend fun ESLintBasedLanguageService.fixFile(
  process: JSLanguageServiceQueue,
  command: ESLintBasedLanguageService.FixErrorsCommand,
): EslintLanguageServiceClient.Response<String>? {
  val result = process.execute(command)
  return result?.answer?.let { ESLintBasedLanguageService.processFixFileResponse(it) }
}
