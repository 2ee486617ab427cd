/*
 * Callback for changes to installed dependencies; its only method defaults to doing nothing.
 */
package com.intellij.javascript.nodejs.packageJson

interface InstalledDependenciesChangeListener {
  fun installedDependenciesChanged() {
  }
}
