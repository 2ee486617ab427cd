/*
 * Sends a get-errors command through the service queue and turns its JSON answer into a response
 * that holds either a service error or the parsed problems.
 */
package com.intellij.lang.javascript.linter.eslint.service

import com.intellij.lang.javascript.linter.eslint.ESLintJsonProblemsParser
import com.intellij.lang.javascript.linter.eslint.EslintError
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.webcore.util.JsonUtil

internal suspend fun ESLintBasedLanguageService.highlight(
  process: JSLanguageServiceQueue,
  command: ESLintBasedLanguageService.GetErrorsCommand,
): EslintLanguageServiceClient.Response<List<EslintError>>? {
  val result = process.execute(command)
  // An "error" child wins: its text, plus the isNoConfigFile flag (false when absent), becomes an
  // error response, and parsing is skipped.
  result?.answer?.let { answer ->
    (JsonUtil.getChildAsString(answer.element, "error"))?.let { languageServiceError ->
      val isNoConfigFile = JsonUtil.getChildAsBoolean(answer.element, "isNoConfigFile", false)
      return EslintLanguageServiceClient.Response.error(languageServiceError, isNoConfigFile)
    }

    val parser = ESLintJsonProblemsParser.parse(answer.element)
    return EslintLanguageServiceClient.Response(parser.fileLevelError, parser.errors, false)
  }
  // Reached only when the queue gave no result or the result has no answer.
  return null
}
