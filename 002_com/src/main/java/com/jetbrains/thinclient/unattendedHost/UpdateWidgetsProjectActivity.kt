/*
 * Once a project has opened, refreshes the write-locks indicator and the thin-client status
 * widgets on the UI thread. It does nothing when the project has no status bar.
 */
package com.jetbrains.thinclient.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.wm.WindowManager
import com.intellij.openapi.wm.impl.status.widget.StatusBarWidgetsManager
import com.jetbrains.thinclient.connection.ThinClientStatusWidget
import com.jetbrains.thinclient.internal.ThinClientWriteLocksIndicatorFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateWidgetsProjectActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    // Uses the event dispatch thread with any modality, so the refresh can run even while a modal
    // dialog is open.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      // Without a status bar there is nothing to refresh, so the widget manager is never touched.
      if ((WindowManager.getInstance().getStatusBar(project) != null).not()) return@withContext
      // The project-level manager is asked to update each widget, identified by its class.
      project.service<StatusBarWidgetsManager>().run {
        updateWidget(ThinClientWriteLocksIndicatorFactory::class.java)
        updateWidget(ThinClientStatusWidget::class.java)
      }
    }
  }
}
