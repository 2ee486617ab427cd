// Stand-in for the host platform: adds new files to the project's version control without asking; with no version
// control here, the adder adds nothing.
package com.intellij.openapi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface GitSilentFileAdder {
  fun markFileForAdding(file: VirtualFile)

  fun finish()
}

object GitSilentFileAdderProvider {
  fun create(project: Project): GitSilentFileAdder = object : GitSilentFileAdder {
    override fun markFileForAdding(file: VirtualFile) {}

    override fun finish() {}
  }
}
