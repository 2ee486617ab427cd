package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime

/** A tab of the connection widget that one side of split mode shows. */
interface ConnectionConfigInternalWidgetCustomizationSingleSide {
  /**
   * Decides per project whether this side shows the tab.
   */
  fun isAvailable(project: Project): Boolean

  /**
   * Builds the tab's control, tied to lifetime.
   */
  fun getControl(lifetime: Lifetime, project: Project): BeControl
}
