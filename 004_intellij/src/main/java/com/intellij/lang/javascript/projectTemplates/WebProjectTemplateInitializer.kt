/*
 * Sets up a newly created web project from a bundled template archive. A single coroutine runs the
 * steps in order: unpack the archive into the base directory, fill template properties into
 * package.json, locate the main source file, optionally create a git repository, then return to
 * the EDT. On the EDT it installs dependencies for sample projects, logs the creation and opens
 * the main file. Files are held as smart pointers so they stay usable across the separate read and
 * write actions. If package.json or the main file cannot be found, it logs a warning and stops
 * before the git and EDT steps.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.fileTemplates.FileTemplateUtil
import com.intellij.idea.AppMode
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.psi.util.JSPluginPathManager
import com.intellij.openapi.GitRepositoryInitializer
import com.intellij.openapi.GitSilentFileAdderProvider
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.readAndEdtWriteAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer
import com.intellij.util.io.ZipUtil
import com.intellij.ide.util.PropertiesComponent
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterUtil
import com.intellij.javascript.nodejs.npm.InstallNodeLocalDependenciesAction
import com.intellij.util.PsiNavigateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A class `WebProjectTemplateInitializer` initializes created project
 * using an information from [NewWebProjectTemplate.Settings]: extracts
 * templates archive into created project folder, fills in template
 * properties in package.json, optionally initializes a git repository,
 * then installs dependencies for sample code and opens the main file.
 *
 * [initialize] is a single function which processes these steps.
 */
class WebProjectTemplateInitializer private constructor(project: Project) {
  private val documentManager = PsiDocumentManager.getInstance(project)
  private val psiManager = PsiManager.getInstance(project)

  /**
   * Returns as soon as the coroutine is launched, so the project may still be unpopulated when the
   * caller continues.
   */
  private fun doInitializeProject(project: Project, baseDir: VirtualFile, settings: NewWebProjectTemplate.Settings) {
    project.putUserData(IS_PLAYGROUND_PROJECT, settings.generateSampleCode)
    // Extraction must finish first, because both file lookups scan the freshly refreshed VFS under
    // baseDir.
    CreateWebProjectCoroutineContext.get(project).launch {
      extractTemplate(settings, baseDir)
      val packageJsonPointer = readAction {
        findFileByNames(baseDir, "package.json")
      }
      val packageJson = writeCommandAction(project, JavaScriptBundle.message("generating.template.processing")) {
        updatePackageJson(packageJsonPointer, project)
      }
      if (packageJson == null) {
        log.warn("Cannot find package json in ${baseDir.path}, " +
                 "language: ${settings.language.id}, has samples: ${settings.generateSampleCode}")
        return@launch
      }
      val associatedFile = settings.language.associatedFileType?.defaultExtension
      val mainFilePointer = readAction {
        // For extension "ts" this matches names starting with "main.ts" or "index.ts".
        findFileByNames(baseDir, "$MAIN.$associatedFile", "$INDEX.$associatedFile")
      }
      if (mainFilePointer == null) {
        log.warn("Cannot find main file in ${baseDir.path}, " +
                 "language: ${settings.language.id}, has samples: ${settings.generateSampleCode}")
        return@launch
      }
      if (settings.initGit) {
        initGit(project, baseDir)
      }

      withContext(Dispatchers.EDT) {
        if (settings.generateSampleCode) {
          // Dependencies are installed only for sample projects and only when a local Node
          // interpreter exists; otherwise package.json is left uninstalled.
          if (NodeJsLocalInterpreterUtil.detectAllLocalInterpreters().isNotEmpty()) {
            InstallNodeLocalDependenciesAction
              .runAndShowConsole(project, packageJson.virtualFile)
          }
          PropertiesComponent.getInstance(project).setValue("onboarding.tips.debug.path", mainFilePointer.virtualFile?.path)
        }
        NewWebProjectUsagesCollector.logProjectCreated(project, settings)
        // Passing true asks for focus on the opened main file.
        PsiNavigateUtil.navigate(mainFilePointer.element, true)
      }
    }
  }

  /**
   * Runs inside the write command action, which makes setText legal and lets the change be undone
   * as one command. Each null along the pointer, element and document chain is logged and returns
   * null, which makes the caller stop.
   */
  private fun updatePackageJson(packageJsonPointer: SmartPsiElementPointer<PsiFile>?,
                                project: Project): SmartPsiElementPointer<PsiFile>? {
    if (packageJsonPointer == null) {
      log.warn("package.json not found")
      return null
    }
    val packageJson = packageJsonPointer.element
    if (packageJson == null) {
      log.warn("Invalid package.json psi pointer: ${packageJsonPointer.virtualFile?.path}")
      return null
    }
    val document = documentManager.getDocument(packageJson) ?: run {
      log.warn("Cannot find package.json document: ${packageJsonPointer.virtualFile?.path}")
      return null
    }
    val defaultProps = FileTemplateManager.getInstance(project).defaultProperties
    val exampleJsonContent = FileTemplateUtil.mergeTemplate(defaultProps, document.text, false)
    document.setText(exampleJsonContent)
    // Committing makes the PSI match the new text, so the pointer returned below refers to the
    // updated file.
    documentManager.commitDocument(document)
    return documentManager.getPsiFile(document)?.createSmartPointer()
  }

  /**
   * Matching is by name prefix. The whole tree is always scanned, and each later match replaces
   * the earlier one, so the last match visited is the one returned.
   */
  private fun findFileByNames(baseDir: VirtualFile, vararg names: String): SmartPsiElementPointer<PsiFile>? {
    var result: SmartPsiElementPointer<PsiFile>? = null
    VfsUtilCore.processFilesRecursively(baseDir) { file ->
      if (names.any { file.name.startsWith(it) }) {
        result = psiManager.findFile(file)?.createSmartPointer()
      }
      return@processFilesRecursively true
    }
    return result
  }

  private suspend fun extractTemplate(settings: NewWebProjectTemplate.Settings, baseDir: VirtualFile) {
    readAndEdtWriteAction {
      // For example, language id "typescript" with samples gives
      // "projectTemplates/typescript/with_samples.zip".
      val resourcePath = "${WEBSTORM_PROJECT_TEMPLATES_DIRECTORY}/${settings.language.id}/" +
                         "${if (settings.generateSampleCode) WITH_SAMPLES else NO_SAMPLES}.zip"
      val pluginResource = JSPluginPathManager.getPluginResource(
        TypeScriptUtil::class.java,
        resourcePath,
        if (AppMode.isRunningFromDevBuild()) "javascript-plugin" else "JavaScriptLanguage/resources"
      )
      writeAction {
        // The filter accepts every entry, so the whole archive is extracted over baseDir.
        ZipUtil.extract(pluginResource, baseDir.toNioPath()) { _, _ -> true }
        // A synchronous, recursive refresh with reloaded children makes the extracted files
        // visible to the later lookups.
        VfsUtil.markDirtyAndRefresh(false, true, true, baseDir)
      }
    }
  }

  private suspend fun initGit(project: Project, baseDir: VirtualFile) {
    // If no initializer is available, no repository is created, but the silent adder still marks
    // files.
    GitRepositoryInitializer.getInstance()?.initRepository(project, baseDir)
    val silentFileAdder = GitSilentFileAdderProvider.create(project)
    silentFileAdder.markFileForAdding(baseDir)
    silentFileAdder.finish()
  }

  companion object {
    /**
     * Each call creates its own initializer bound to the given project.
     */
    fun initialize(project: Project, baseDir: VirtualFile, settings: NewWebProjectTemplate.Settings) {
      WebProjectTemplateInitializer(project).doInitializeProject(project, baseDir, settings)
    }
  }
}
