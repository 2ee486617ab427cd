/*
 * Sends the server the compiler options for inferred projects. Options parsed from the server
 * state's default config file are merged with the project's default options, and the code analyzer
 * is optionally restarted afterwards. It returns Unit when a request was sent and null when it
 * skipped.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SetCompilerOptionsForInferredProjectsArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SetCompilerOptionsForInferredProjectsRequest
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService
import com.intellij.openapi.application.readAction

import io.opentelemetry.api.trace.Span

internal class TypeScriptServerServiceImplSendSetCompilerOptionsForInferredProjectsClosure2(private val queue: JSLanguageServiceQueue?,
                                                                                          private val serviceImpl: TypeScriptServerServiceImpl,
                                                                                          private val restartCodeAnalyzer: Boolean)
  : suspend (Span) -> Unit? {

  override suspend operator fun invoke(span: Span): Unit? {
    if (queue == null) return null
    // A queue with no server state is treated like a missing queue, so nothing is sent.
    val state = TypeScriptServerServiceImpl.getServerState(queue) ?: return null
    val config = state.defaultConfig
    val parsedOptions = TypeScriptLanguageServiceUtil.getDefaultOptions(serviceImpl.myProject)
    // A request goes out if either source exists: a null config with one parsed default option
    // still sends.
    if (config == null && parsedOptions.isEmpty()) return null
    val args = SetCompilerOptionsForInferredProjectsArgs()
    val service = TypeScriptConfigService.Provider.get(serviceImpl.myProject)
    val options = readAction {
      val tsConfig = service.parseConfigFile(config)
      // The parsed config is copied into a mutable HashMap so the later putAll can add keys. A
      // config that parses to null starts the map empty.
      HashMap<String, Any>(if (tsConfig != null) TypeScriptServerServiceImpl.expandUrls(tsConfig) else emptyMap())
    }
    val request = SetCompilerOptionsForInferredProjectsRequest(args)
    args.options = options
    // Default options are merged after the config-file options, so on a duplicate key the default
    // option's value wins.
    options.putAll(parsedOptions)
    queue.execute(request)
    // The restart happens only after execute has returned, so re-analysis starts once the server
    // has the new options.
    if (restartCodeAnalyzer) {
      DaemonCodeAnalyzer.getInstance(serviceImpl.myProject).restart("TypeScriptServerServiceImpl.sendSetCompilerOptionsForInferredProjects")
    }
    return Unit
  }

}
