/*
 * Passes both flags into the RdSaveSettingsRequest that createModel builds, and into the text that
 * debugDescription returns.
 */
package com.jetbrains.thinclient.document.requests

import com.jetbrains.rd.ide.model.RdRequest
import com.jetbrains.rd.ide.model.RdSaveSettingsRequest
import com.jetbrains.rdclient.requests.FrontendSimpleRequest

/** Asks the backend to save its settings, all of them when [forceSavingAllSettings]. */
class FrontendSaveSettingsRequest(
  private val forceSavingAllSettings: Boolean,
  private val forceExecuteImmediately: Boolean,
) : FrontendSimpleRequest() {
  override fun createModel(): RdRequest = RdSaveSettingsRequest(forceSavingAllSettings, forceExecuteImmediately)

  /**
   * For example, the flags true and false give "save settings (all: true, now: false)".
   */
  override fun debugDescription(): String = "save settings (all: $forceSavingAllSettings, now: $forceExecuteImmediately)"
}
