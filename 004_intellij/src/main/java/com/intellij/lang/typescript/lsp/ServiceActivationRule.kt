package com.intellij.lang.typescript.lsp

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Tells whether a service is switched on for a file of a project.
 */
fun interface ServiceActivationHelper {
  fun isEnabled(project: Project, context: VirtualFile): Boolean
}

/**
 * A service runs for a file when its [ServiceActivationHelper] switches it on and [isAvailable] finds it installed.
 */
abstract class ServiceActivationRule(private val activationHelper: ServiceActivationHelper) {
  /**
   * Open so that a rule can add conditions. By default only the helper decides.
   */
  open fun isEnabled(project: Project, context: VirtualFile): Boolean = activationHelper.isEnabled(project, context)

  /**
   * Kept apart from isEnabled: a service can be switched on and still not be installed.
   */
  abstract fun isAvailable(project: Project): Boolean
}
