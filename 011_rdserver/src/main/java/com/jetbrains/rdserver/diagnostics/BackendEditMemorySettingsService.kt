/*
 * On a remote development host, sends memory-setting changes to backend-specific targets;
 * everywhere else it keeps the inherited EditMemorySettingsServiceImpl behavior.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.diagnostic.EditMemorySettingsServiceImpl
import com.intellij.diagnostic.VMOptions
import com.intellij.idea.AppMode
import java.nio.file.Path

internal class BackendEditMemorySettingsService : EditMemorySettingsServiceImpl() {
  /**
   * Uses the platform options file only on a remote-dev host where BackendOptionsManipulator
   * allows editing bundled options; the !! throws if either path is null.
   */
  override fun getUserOptionsFile(): Path =
    if (AppMode.isRemoteDevHost() && BackendOptionsManipulator.shouldEditBundledVmOptions())
      VMOptions.getPlatformOptionsFile()!!
    else
      super.getUserOptionsFile()!!

  /**
   * Only heap size on a remote-dev host goes through setXmxValue; other memory kinds, or any kind
   * off-host, use the inherited save.
   */
  override fun save(option: VMOptions.MemoryKind, value: Int) =
    if (AppMode.isRemoteDevHost() && option == VMOptions.MemoryKind.HEAP)
      BackendOptionsManipulator.setXmxValue(value)
    else
      super.save(option, value)
}
