package com.intellij.javascript.nodejs.library

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Scanning callbacks: by default filesFound passes each file to fileFound, which ignores it.
 */
interface ScanningFileListener {
  fun fileFound(project: Project, file: VirtualFile) {}

  fun filesFound(project: Project, files: List<VirtualFile>) {
    files.forEach { fileFound(project, it) }
  }
}
