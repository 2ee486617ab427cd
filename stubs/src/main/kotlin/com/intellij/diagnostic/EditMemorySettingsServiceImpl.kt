// Stand-in for the host platform: saves the memory settings that the user edits into the user's options file.
package com.intellij.diagnostic

import java.nio.file.Path

open class EditMemorySettingsServiceImpl {
  open fun getUserOptionsFile(): Path? = VMOptions.getUserOptionsFile()

  open fun save(option: VMOptions.MemoryKind, value: Int) {
    VMOptions.setOption(getUserOptionsFile() ?: error("no options file"), option, value)
  }
}
