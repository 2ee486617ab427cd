package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.progress.impl.CoreProgressManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.util.application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ShowDialogStarterStartClosure2 : suspend (CoroutineScope) -> Unit {
  // Polls up to 11 times, one second apart; exits the application once no project is open and no progress is running
  override suspend fun invoke(scope: CoroutineScope) {
    repeat(11) {
      val hasOpenProjects = ProjectManager.getInstanceIfCreated()?.let { it.openProjects.isNotEmpty() } ?: false
      if (!hasOpenProjects) {
        if (CoreProgressManager.getCurrentIndicators().isEmpty()) {
          application.exit(false, true, false)
          return
        }
      }
      delay(1000)
    }
  }
}
