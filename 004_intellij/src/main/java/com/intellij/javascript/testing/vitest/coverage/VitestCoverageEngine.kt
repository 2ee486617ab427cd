/*
 * Connects Vitest to the IDE coverage framework. It accepts only run configurations that unwrap to
 * VitestRunConfiguration, creates the matching coverage configuration and suites, and supplies the
 * project's annotator service. Coverage is keyed by a source file's absolute path rather than by a
 * class name. Untouched files are not added, and no recompile-and-rerun is offered. The coverage
 * view is rooted at the content root that findRootDir finds, or at the guessed project directory
 * if it finds none.
 */
package com.intellij.javascript.testing.vitest.coverage

import com.intellij.coverage.CoverageAnnotator
import com.intellij.coverage.CoverageDataManager
import com.intellij.coverage.CoverageEngine
import com.intellij.coverage.CoverageFileProvider
import com.intellij.coverage.CoverageRunner
import com.intellij.coverage.CoverageSuite
import com.intellij.coverage.CoverageSuitesBundle
import com.intellij.coverage.view.CoverageListRootNode
import com.intellij.coverage.view.CoverageViewExtension
import com.intellij.coverage.view.DirectoryCoverageViewExtension
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.configurations.WrappingRunConfiguration
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.javascript.testing.vitest.VitestRunConfiguration
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.rt.coverage.data.ProjectData
import java.io.File

internal class VitestCoverageEngine : CoverageEngine() {

  override fun isApplicableTo(configuration: RunConfigurationBase<*>): Boolean {
    // Unwrapping lets wrapped Vitest configurations qualify as well as direct ones.
    return WrappingRunConfiguration.unwrapRunProfile(configuration) is VitestRunConfiguration
  }

  override fun createCoverageEnabledConfiguration(configuration: RunConfigurationBase<*>): CoverageEnabledConfiguration {
    return VitestCoverageEnabledConfiguration(configuration)
  }

  override fun createCoverageSuite(name: String,
                                   project: Project,
                                   runner: CoverageRunner,
                                   fileProvider: CoverageFileProvider,
                                   timestamp: Long): CoverageSuite {
    return VitestCoverageSuite(name, project, runner, fileProvider, timestamp, this)
  }

  override fun createCoverageSuite(name: String,
                                   project: Project,
                                   runner: CoverageRunner,
                                   fileProvider: CoverageFileProvider,
                                   timestamp: Long,
                                   config: CoverageEnabledConfiguration): CoverageSuite? {
    // Suites are built only for Vitest's own coverage configuration.
    if (config is VitestCoverageEnabledConfiguration) {
      return VitestCoverageSuite(name, project, runner, fileProvider, timestamp, this)
    }
    // Any other configuration kind yields no suite.
    return null
  }

  override fun createEmptyCoverageSuite(coverageRunner: CoverageRunner): CoverageSuite {
    // The empty suite is built from the engine alone, with no name, runner or file provider.
    return VitestCoverageSuite(this)
  }

  override fun getCoverageAnnotator(project: Project): CoverageAnnotator {
    return project.service<VitestCoverageAnnotator>()
  }

  /**
   * Editor highlighting applies only to JavaScript PSI files.
   */
  override fun coverageEditorHighlightingApplicableTo(psiFile: PsiFile): Boolean = psiFile is JSFile

  /**
   * No file is filtered out, so every PSI file passes.
   */
  override fun acceptedByFilters(psiFile: PsiFile, suite: CoverageSuitesBundle): Boolean = true

  override fun recompileProjectAndRerunAction(module: Module,
                                              suite: CoverageSuitesBundle,
                                              chooseSuiteAction: Runnable): Boolean = false

  override fun getQualifiedName(outputFile: File, sourceFile: PsiFile): String? {
    // The output file is ignored, and the name comes from the source path alone.
    return getQName(sourceFile)
  }

  /**
   * Holds at most one name. For example, /p/src/a.ts gives {"/p/src/a.ts"}, and a PSI file without
   * a virtual file gives an empty set.
   */
  override fun getQualifiedNames(sourceFile: PsiFile): Set<String> = setOfNotNull(getQName(sourceFile))

  override fun includeUntouchedFileInCoverage(qualifiedName: String,
                                              outputFile: File,
                                              sourceFile: PsiFile,
                                              suite: CoverageSuitesBundle): Boolean = false

  /**
   * No source lines are reported for untouched files, in line with includeUntouchedFileInCoverage
   * returning false.
   */
  override fun collectSrcLinesForUntouchedFile(classFile: File, suite: CoverageSuitesBundle): List<Int>? = null

  override fun getPresentableText(): String = JavaScriptBundle.message("vitest.coverage.presentable.text")

  /**
   * Project view statistics are shown for files only, never for directories.
   */
  override fun coverageProjectViewStatisticsApplicableTo(fileOrDir: VirtualFile): Boolean = !fileOrDir.isDirectory

  override fun createCoverageViewExtension(project: Project, suiteBundle: CoverageSuitesBundle): CoverageViewExtension {
    val coverageAnnotator = getCoverageAnnotator(project)
    return object : DirectoryCoverageViewExtension(project, coverageAnnotator, suiteBundle) {
      // Built inside a read action because it queries the VFS, the file index and PSI.
      override fun createRootNode(): AbstractTreeNode<*> = ReadAction.compute<AbstractTreeNode<*>, RuntimeException> {
        // Prefers the content root that holds covered files, and falls back to the guessed project
        // directory.
        val rootDir = findRootDir(project, suiteBundle) ?: ProjectUtil.guessProjectDir(myProject)
        val psiRootDir: PsiDirectory? = PsiManager.getInstance(myProject).findDirectory(rootDir!!)
        CoverageListRootNode(myProject, psiRootDir!!, mySuitesBundle)
      }
    }
  }

  companion object {
    /**
     * The absolute VFS path serves as the qualified name. findRootDir in turn reads the coverage
     * data's class keys as file paths.
     */
    private fun getQName(sourceFile: PsiFile) = sourceFile.virtualFile?.path

    // Content root of the first covered file that still exists in the project
    internal fun findRootDir(project: Project, suitesBundle: CoverageSuitesBundle): VirtualFile? {
      // Suites are scanned in bundle order and their keys in iteration order, so the first match
      // decides the root.
      val coverageDataManager: CoverageDataManager = CoverageDataManager.getInstance(project)
      for (suite in suitesBundle.suites) {
        val data: ProjectData? = suite.getCoverageData(coverageDataManager)
        if (data != null) {
          for (path: String in data.classes.keys) {
            // Refresh is off, so only files the VFS already knows about are found.
            val vFile = VfsUtil.findFileByIoFile(File(path), false)
            // Deleted or invalidated files are skipped, so a stale report cannot choose the root.
            if (vFile != null && vFile.isValid) {
              // Files outside every content root give null here and are passed over.
              val contentRoot = ProjectFileIndex.getInstance(project).getContentRootForFile(vFile)
              if
                (contentRoot != null && contentRoot.isDirectory && contentRoot.isValid) {
                return contentRoot
              }
            }
          }
        }
      }
      // Reached when no suite has data or no covered file lies under a valid content root, so the
      // caller falls back.
      return null
    }
  }
}
