/*
 * Base producer for JS test run configurations. It decides whether a context element can get a
 * configuration, and it offers static helpers that pick a working directory and check for an npm
 * test script. Availability comes from the subclass's testFrameworkDetector package check, unless
 * the context already holds a configuration of this type.
 */
package com.intellij.javascript.testing.runConfiguration

import com.intellij.execution.actions.CompatibleRunConfigurationProducer
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.testing.detection.JsTestFrameworkDetector
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsService
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.Ref
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.util.PathUtil

abstract class JsTestRunConfigurationProducer<T : RunConfiguration?> : CompatibleRunConfigurationProducer<T>() {

  open fun isTestRunnerAvailableFor(element: PsiElement): Boolean {
    // With no detector, which is the default, this yields false.
    return testFrameworkDetector?.packageDescriptor?.isApplicableByPackage(element) ?: false
  }

  protected fun isTestRunnerAvailableFor(element: PsiElement, context: ConfigurationContext): Boolean {
    // if the context's original configuration is of this configuration type, always offer it,
    // otherwise check whether the test runner is available for the element
    val contextRunConfiguration = context.getOriginalConfiguration(configurationType)
    if (contextRunConfiguration != null && contextRunConfiguration.type == configurationType) {
      return true
    }
    return isTestRunnerAvailableFor(element)
  }

  open val testFrameworkDetector: JsTestFrameworkDetector?
    get() = null

  companion object {
    @JvmStatic
    fun guessWorkingDirectory(project: Project, contextFilePath: String): VirtualFile? {
      val dirPath = PathUtil.getParentPath(contextFilePath)
      // A blank parent path, as for a bare file name, falls back to the project directory.
      if (dirPath.isBlank()) {
        // We cannot understand the folder, so we suggest guessing the project folder
        return ProjectUtil.guessProjectDir(project)
      }
      val dir = LocalFileSystem.getInstance().findFileByPath(dirPath)
        ?: return ProjectUtil.guessProjectDir(project)

      val packageJsonFile = Ref.create<VirtualFile>()
      // Returning false after recording the first package.json stops the upward walk, so the
      // nearest one is kept.
      PackageJsonUtil.processUpPackageJsonFiles(project, dir) {
        packageJsonFile.set(it)
        false
      }

      // The nearest package.json's folder wins; otherwise the context file's own folder is used.
      return packageJsonFile.get()?.parent ?: dir
    }

    fun hasTestScript(project: Project, packageJson: VirtualFile, data: PackageJsonData): Boolean {
      // Skips fetching scripts when package.json has no top-level scripts property.
      if (!data.topLevelProperties.contains("scripts")) return false
      return try {
        val buildFileStructure = NpmScriptsService.getInstance(project).fetchBuildfileStructure(packageJson)
        buildFileStructure.getTaskNames().contains("test")
      } catch (e: JsbtTaskFetchException) {
        false
      }
    }
  }

}
