package com.intellij.javascript.nodejs.monorepo

import com.intellij.openapi.util.io.NioFiles
import com.intellij.openapi.vfs.VirtualFile

import java.nio.file.FileSystems
import java.nio.file.PathMatcher

// Matches package directories against workspace glob patterns relative to the root;
// patterns starting with "!" exclude matching directories.
internal class WorkspacePackageMatcher(root: VirtualFile, workspaces: List<String>) {
  /**
   * The trailing slash stops a sibling such as "/a/rootX" from matching root "/a/root", and it
   * excludes the root itself.
   */
  private val rootPath = root.path + "/"

  private val matchers = workspaces
    .filter { !it.startsWith("!") }
    .map { toPathMatcher(it) }
  private val negatedMatchers = workspaces
    .filter { it.startsWith("!") }
    .map { toPathMatcher(it.drop(1)) } // drop ! as pathMatcher would be matching with !

  fun isMatched(packageDir: VirtualFile): Boolean {
    val dirPath = packageDir.path

    if (dirPath.startsWith(rootPath)) {
      val relativePath = dirPath.substring(rootPath.length)

      // Paths that cannot be converted are treated as unmatched.
      NioFiles.toPath(relativePath)?.let { path ->
        if (negatedMatchers.any { it.matches(path) }) {
          // a negated pattern excludes the path regardless of the other matchers
          return false
        }

        // With no positive patterns, nothing matches, even if no exclusion applies.
        if (matchers.any { it.matches(path) }) {
          return true
        }
      }
    }

    return false
  }

  companion object {
    private fun toPathMatcher(globPattern: String): PathMatcher {
      return FileSystems.getDefault().getPathMatcher("glob:" + globPattern.removePrefix("./"))
    }
  }
}
