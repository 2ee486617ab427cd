package com.intellij.lang.javascript.git4idea

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Git facts about a package folder, for package.json support.
 */
interface PackageJsonGitService {
  /**
   * May be null; callers must handle a folder without an origin URL.
   */
  fun getDirOriginUrl(project: Project, dir: VirtualFile): String?
}
