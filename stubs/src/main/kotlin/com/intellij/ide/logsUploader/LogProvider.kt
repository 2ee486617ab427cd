// Stand-in for the host platform: an extension that names more log files for a collected log bundle.
package com.intellij.ide.logsUploader

import com.intellij.openapi.project.Project
import java.nio.file.Path

interface LogProvider {
  /** Files to add under the folder [entryName] of the bundle. */
  class LogsEntry(val entryName: String, val files: List<Path>)

  fun getAdditionalLogFiles(project: Project?): List<LogsEntry>
}
