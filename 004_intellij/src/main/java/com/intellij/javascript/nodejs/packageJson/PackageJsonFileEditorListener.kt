/*
 * Callbacks for a package.json file being opened or closed.
 */
package com.intellij.javascript.nodejs.packageJson

import com.intellij.openapi.vfs.VirtualFile

interface PackageJsonFileEditorListener {
  fun fileOpened(packageJson: VirtualFile)
  fun fileClosed(packageJson: VirtualFile)
}
