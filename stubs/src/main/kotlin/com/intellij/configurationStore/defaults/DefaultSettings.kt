// Stand-in for the host platform: restores the IDE's settings to their defaults. The stand-in holds
// no settings of its own, so restoring only logs that it was asked.
package com.intellij.configurationStore.defaults

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

interface DefaultSettingsService {
  fun restoreDefaultSettings(project: Project?)
}

object DefaultSettingsHelper {
  private val LOG = Logger.getInstance(DefaultSettingsHelper::class.java)

  @JvmStatic
  fun restoreDefaultSettings(project: Project?) {
    LOG.info("restoring the default settings of ${project?.name ?: "the application"}")
  }
}
