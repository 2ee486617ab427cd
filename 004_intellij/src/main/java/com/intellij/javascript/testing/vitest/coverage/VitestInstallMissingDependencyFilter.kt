package com.intellij.javascript.testing.vitest.coverage

import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.javascript.nodejs.execution.AbstractNodeTargetRunProfile
import com.intellij.lang.javascript.modules.NpmPackageInstallerService
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.webcore.packaging.PackageManagementService
import java.nio.file.Path

/**
 * Vitest stops with `Cannot find dependency '<package>'` when a package it needs, such as a coverage provider,
 * is not installed. [TextModifier] adds an `Install '<package>'` line after that message, and this filter makes
 * the line a link that installs the package as a dev dependency beside [packageJson].
 */
class VitestInstallMissingDependencyFilter(private val packageJson: VirtualFile, private val environment: ExecutionEnvironment) : Filter {
  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    val match = INSTALL_LINE.find(line) ?: return null
    // entireLength ends at this line's end, so this is the line's console offset: 120 and a
    // 20-character line give 100.
    val lineStart = entireLength - line.length
    // The link covers `Install '<package>'`; range.last is inclusive, hence the +1.
    return Filter.Result(lineStart + match.range.first, lineStart + match.range.last + 1, InstallHyperlinkInfo(match.groupValues[1]))
  }

  private inner class InstallHyperlinkInfo(private val packageName: String) : HyperlinkInfo {
    override fun navigate(project: com.intellij.openapi.project.Project) {
      // Nothing happens when the run profile is not a Node one or has no interpreter.
      val interpreter = (environment.runProfile as? AbstractNodeTargetRunProfile)?.getInterpreter() ?: return
      // Installs in the folder of [packageJson], with `-D` for a dev dependency; the outcome is
      // not reported back.
      NpmPackageInstallerService.getInstance().installPackage(
        project, interpreter, packageName, null, Path.of(packageJson.parent.path),
        object : PackageManagementService.Listener {
          override fun operationStarted(packageName: String) {}
          override fun operationFinished(packageName: String, errorDescription: PackageManagementService.ErrorDescription?) {}
        }, "-D")
    }
  }

  class TextModifier {
    /** The packages that the output so far said were missing. */
    val foundMissingDependencies: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    fun processText(text: String, outputType: Key<*>): String {
      // Only the first match in a chunk is handled, and text without one passes unchanged.
      val packageName = MISSING_DEPENDENCY.find(text)?.groupValues?.get(1) ?: return text
      foundMissingDependencies.add(packageName)
      // Example: `Cannot find dependency 'x'\n` becomes that line followed by `Install 'x'\n`.
      return text.trimEnd('\n') + "\nInstall '$packageName'\n"
    }
  }

  companion object {
    private val MISSING_DEPENDENCY = Regex("""Cannot find dependency '([^']+)'""")
    /**
     * Anchored, so only a line that starts with the added text becomes a link.
     */
    private val INSTALL_LINE = Regex("""^Install '([^']+)'""")
  }
}
