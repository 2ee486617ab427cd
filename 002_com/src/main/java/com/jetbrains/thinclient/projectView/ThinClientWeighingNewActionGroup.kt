/*
 * Disables the New action group in the thin client when the user lacks write access, applied on
 * top of the base group's own update.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.ide.actions.WeighingNewActionGroup
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.thinclient.services.ThinClientPermissionHost

private class ThinClientWeighingNewActionGroup : WeighingNewActionGroup() {
  override fun update(e: AnActionEvent) {
    super.update(e)

    // Without a project, the state set by the base update is left unchanged.
    e.project ?: return

    // The AND keeps the base update's disabled state; write access alone never enables the group.
    e.presentation.isEnabled =
      e.presentation.isEnabled && ThinClientPermissionHost.getInstance().hasWriteAccess()
  }
}
