// Stand-in for the host platform: usage statistics of the language-services widget's actions; nothing is collected here.
package com.intellij.platform.lang.lsWidget.impl.fus

import com.intellij.openapi.project.Project

enum class LanguageServiceWidgetActionKind {
  RestartService,
}

object LanguageServiceWidgetUsagesCollector {
  fun actionInvoked(project: Project, actionKind: LanguageServiceWidgetActionKind, serviceSpecificClass: Class<*>) {
  }
}
