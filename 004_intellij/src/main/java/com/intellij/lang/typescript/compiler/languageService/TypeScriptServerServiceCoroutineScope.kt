package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

/**
 * The project's scope for the TypeScript server's fire-and-forget requests; it ends with the project.
 */
@Service(Service.Level.PROJECT)
class TypeScriptServerServiceCoroutineScope(val cs: CoroutineScope)
