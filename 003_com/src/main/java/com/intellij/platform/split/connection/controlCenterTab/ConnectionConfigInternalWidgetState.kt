package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.components.BaseState

/** Which panels of the connection configuration tab are expanded. */
class ConnectionConfigInternalWidgetState : BaseState() {
  var pingPanelExpanded: Boolean by property(true)
  var connectionStatePanelExpanded: Boolean by property(true)
  /**
   * The configuration panel starts collapsed; the ping and state panels start open.
   */
  var connectionConfigPanelExpanded: Boolean by property(false)
}
