package com.intellij.lang.javascript.service

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.TestOnly

/**
 * Exposes the project service's scope so tests can await or cancel its coroutines.
 */
@TestOnly
fun languageServiceCoroutineScope(project: Project): CoroutineScope {
  return project.service<JSLanguageServiceService>().cs
}
