/*
 * Supplies the project index with one synthetic library built from globally stored @types
 * directories, and downloads such typings on request. getAdditionalProjectLibraries runs
 * buildLibraries under a recursion guard. buildLibraries takes global library-table entries named
 * "@types/…" that are associated with the project, widens them with related package names from
 * TypeScriptRelatedPackagesStorage, and wraps the matching child directories. If the global types
 * directory is invalid, a one-time VFS refresh ends in a roots change so the index asks again. The
 * companion's downloadTypesLibrary first removes an old copy, then installs through npm when a
 * valid local Node.js interpreter exists, or else downloads by URL; getCreateLibraryCallback
 * registers the resulting global JS library.
 */
package com.intellij.lang.javascript.library.download

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.javascript.nodejs.library.FileIndexExtensionRecursionGuard
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.library.JSLibraryManager
import com.intellij.lang.javascript.library.JSLibraryMappings
import com.intellij.lang.javascript.library.typings.TypeScriptDefinitionsSyntheticLibrary
import com.intellij.lang.javascript.library.ui.JSScriptingContextProvider
import com.intellij.lang.javascript.modules.PackageInstaller
import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.RootsChangeRescanningInfo
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider
import com.intellij.openapi.roots.SyntheticLibrary
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import com.intellij.openapi.roots.libraries.LibraryTable
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.EmptyRunnable
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.NavigatableWithText
import com.intellij.util.ArrayUtil
import com.intellij.util.Function
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.download.DownloadableFileSetDescription
import com.intellij.webcore.libraries.ScriptingLibraryModel
import java.awt.Component
import java.io.File
import java.util.function.Consumer
import javax.swing.Icon

class TypeScriptDefinitionFilesRootsProvider : AdditionalLibraryRootsProvider() {

  /**
   * Set by startRefresh and never reset here, so each provider instance starts at most one
   * refresh. It is volatile so a write made on one thread is seen by buildLibraries calls on other
   * threads.
   */
  @Volatile
  private var refreshed: Boolean = false

  override fun getAdditionalProjectLibraries(project: Project): Collection<SyntheticLibrary?> {
    // Any null result from the guard becomes an empty list, so the index always receives a
    // collection.
    return FileIndexExtensionRecursionGuard.getInstance(project)
             .computeFileIndexExtensionPreventingRecursion(TypeScriptDefinitionFilesRootsProvider::class.java) {
               buildLibraries(project)
             } ?: listOf()
  }

  private fun buildLibraries(project: Project): Collection<SyntheticLibrary?> {
    val libTable: LibraryTable = LibraryTablesRegistrar.getInstance().getGlobalLibraryTable(project)
    val mappings: JSLibraryMappings = JSLibraryMappings.getInstance(project)

    // Keeps only named global libraries that start with "@types/" and are associated with this
    // project, then strips the prefix. For example, "@types/node" becomes "node", and "jquery" is
    // dropped.
    val typesLibNamesWithVersions = libTable.libraries
      .mapNotNull { it.name }
      .filter { it.startsWith("@types/") && mappings.isAssociatedWithProject(it) }
      .map { it.substring("@types/".length) }

    if (typesLibNamesWithVersions.isEmpty()) {
      return emptyList()
    }

    val globalTypesDirectory = TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectory()
    if (globalTypesDirectory == null) {
      return emptyList()
    }

    // No roots are returned while the directory is invalid. The refresh started here ends in a
    // roots change, which makes the index call this provider again.
    if (!globalTypesDirectory.isValid) {
      if (!refreshed) {
        startRefresh(globalTypesDirectory, project)
      }

      return emptyList()
    }

    // Starts from a copy of the direct names, so duplicates collapse. Related names recorded for
    // each package are then added. If storage maps "a" to {"b","c"}, the set becomes
    // {"a","b","c"}. Without storage, only the direct names are used.
    val dependentLibrariesDirectories: Set<String> = HashSet(typesLibNamesWithVersions).let { mutableDirNames ->
      TypeScriptRelatedPackagesStorage.getStorage(project)?.let { storage ->
        for (packageName in typesLibNamesWithVersions) {
          mutableDirNames += storage.getRelatedPackageNames(globalTypesDirectory, packageName)
        }
      }
      mutableDirNames
    }

    // Names with no matching child directory under the global types directory are silently
    // dropped.
    val typingsDirectories = dependentLibrariesDirectories
      .mapNotNull { dirName -> globalTypesDirectory.findChild(dirName) }
    // Every found directory goes into one combined library, and no library is returned when none
    // were found.
    return when {
      typingsDirectories.isEmpty() -> emptyList()
      else -> listOf(TypesSyntheticLibrary(SyntheticLibrary.newImmutableLibrary(typingsDirectories)))
    }
  }

  private fun startRefresh(globalTypesDirectory: VirtualFile, project: Project) {
    // Set before the asynchronous refresh, so buildLibraries calls made while it is running do not
    // start a second one.
    refreshed = true
    // Marks the directory and its subtree dirty, so the recursive asynchronous refresh rereads
    // them from disk.
    VfsUtil.markDirty(true, true, globalTypesDirectory)
    LocalFileSystem.getInstance().refreshFiles(listOf(globalTypesDirectory), true, true) {
      // The refresh completes later and may finish after the project has been closed.
      if (project.isDisposed) {
        return@refreshFiles
      }
      // makeRootsChange needs a write action. With an empty runnable it only fires a roots-changed
      // event with dependency rescanning, and the index then queries the roots providers again.
      WriteAction.run<RuntimeException> {
        ProjectRootManagerEx.getInstanceEx(project)
          .makeRootsChange(EmptyRunnable.getInstance(), RootsChangeRescanningInfo.RESCAN_DEPENDENCIES_IF_NEEDED)
      }
    }
  }

  class TypesSyntheticLibrary(delegateLibrary: SyntheticLibrary)
    : TypeScriptDefinitionsSyntheticLibrary("TypesSyntheticLibrary", delegateLibrary), ItemPresentation, NavigatableWithText {

    override fun getPresentableText(): String = "Global @types/*"
    override fun getLocationString(): String = ""
    override fun getIcon(unused: Boolean): Icon? = null

    override fun getNavigateActionText(focusEditor: Boolean): String? = null
  }

  companion object LibraryCreator {

    /**
     * Must be called on the EDT. The current modality is captured here, so the later invokeLater
     * calls run in the same modality. The project's interpreter is used only if it is local;
     * otherwise the most relevant local one is detected. All further work runs on a pooled thread.
     */
    fun downloadTypesLibrary(project: Project,
                             description: DownloadableFileSetDescription,
                             notificationAreaComponent: Component?,
                             onLibraryCreated: Runnable?) {
      ThreadingAssertions.assertEventDispatchThread()
      val state = ModalityState.current()
      val interpreter = (NodeJsInterpreterManager.getInstance(project).interpreter as? NodeJsLocalInterpreter)
                        ?: NodeJsLocalInterpreterManager.getInstance().detectMostRelevant()
      ApplicationManager.getApplication().executeOnPooledThread {
        // The deletion this schedules runs later on the EDT, and this call does not wait for it
        // before downloading starts.
        removeExistingPackageAndRelatedDirectories(project, description)

        if (interpreter != null && interpreter.isValid) {
          downloadUsingNpm(description, project, interpreter, onLibraryCreated, notificationAreaComponent, state)
        }
        else {
          downloadByUrl(description, project, onLibraryCreated, notificationAreaComponent, state)
        }
      }
    }

    private fun downloadUsingNpm(description: DownloadableFileSetDescription,
                                 project: Project,
                                 interpreter: NodeJsLocalInterpreter,
                                 onLibraryCreated: Runnable?,
                                 notificationAreaComponent: Component?,
                                 modalityState: ModalityState) {
      val globalTypesTopDirectory = TypeScriptDefinitionFilesDirectory.getGlobalTypesTopDirectory()
      val file = File(globalTypesTopDirectory)

      // Both the top directory and its node_modules subdirectory must exist. If either cannot be
      // created, an error dialog is shown and nothing is installed.
      if (!createRequiredDirectories(file)) {
        logInstallingError(project, notificationAreaComponent, JavaScriptBundle.message("npm.modules.install.global.types.directory.error"),
                           JavaScriptBundle.message("npm.modules.install.global.types.dialog.title"))
        return
      }

      val listener = TypeScriptDefinitionFilesRootsProviderLibraryCreatorDownloadUsingNpmListenerClosure(project, notificationAreaComponent, description, onLibraryCreated)
      // Installs "@types/<name>" into the top directory with "--ignore-scripts", so package
      // lifecycle scripts are not run.
      val installer = PackageInstaller(project, interpreter, "@types/" + description.name, null,
                                       file, listener, "--ignore-scripts")
      // The installer is started on the EDT in the captured modality, with a background progress
      // indicator. It is skipped if the project is already disposed.
      ApplicationManager.getApplication().invokeLater({
                                                        if (project.isDisposed) {
                                                          return@invokeLater
                                                        }
                                                        ProgressManager
                                                          .getInstance()
                                                          .runProcessWithProgressAsynchronously(
                                                            installer,
                                                            BackgroundableProcessIndicator(installer))
                                                      }, modalityState)
    }

    /**
     * Returns without deleting anything if the global directory, the package directory or the
     * storage is missing. Otherwise related directories and then the package directory are deleted
     * in one write action on the EDT.
     */
    private fun removeExistingPackageAndRelatedDirectories(project: Project, description: DownloadableFileSetDescription) {
      val typesDirectory = TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectory()
      if (typesDirectory == null || !typesDirectory.isValid) {
        return
      }

      val targetPackageDirectory = typesDirectory.findChild(description.name)
      if (targetPackageDirectory == null || !targetPackageDirectory.isValid) {
        return
      }

      val storage = TypeScriptRelatedPackagesStorage.getStorage(project) ?: return
      val relatedPackageNames = storage.getRelatedPackageNames(typesDirectory, description.name)

      runInEdt {
        WriteAction.run<RuntimeException> {
          // Related names with no existing, valid directory are skipped.
          relatedPackageNames
            .map { typesDirectory.findChild(it) }
            .filter { it != null && it.isValid }
            .forEach { it?.delete(null) }

          targetPackageDirectory.delete(null)
        }
      }
    }

    /**
     * Resolves the installed package directory with a refreshing VFS lookup inside a write action,
     * collects its related packages on a pooled thread, then on the EDT stores them and runs the
     * create-library callback. onModelComputed receives the created model, or null if a library
     * with that name already exists.
     */
    fun collectRelatedPackagesAndCreateLibrary(project: Project,
                                               description: DownloadableFileSetDescription,
                                               globalTypesDirectory: VirtualFile,
                                               onLibraryCreated: Runnable?,
                                               onModelComputed: (ScriptingLibraryModel?) -> Unit = {}) {
      val callback = getCreateLibraryCallback(project, description, onLibraryCreated)
      val typesTargetPath = TypeScriptDefinitionFilesDirectory.getGlobalTypesTargetPath(description.name)
      val packageDir = WriteAction.compute<VirtualFile?, RuntimeException> {
        VfsUtil.findFileByIoFile(File(typesTargetPath), true)
      }

      ApplicationManager.getApplication().executeOnPooledThread {
        // The elvis operator applies to the whole if expression, so both a missing package
        // directory and a null collector result give an empty set.
        val relatedPackages: Set<String> = if (packageDir != null) {
          TypeScriptRelatedPackagesCollector(packageDir, globalTypesDirectory).collectShortPackageNames()
        } else {
          null
        } ?: emptySet()

        ApplicationManager.getApplication().invokeLater {
          // Storage is written only when related packages were found, so an empty result leaves
          // any earlier record in place.
          if (relatedPackages.isNotEmpty()) {
            TypeScriptRelatedPackagesStorage.getStorage(project)?.writeData(globalTypesDirectory, description.name, relatedPackages)
          }

          // The callback always gets the target path as a one-element list, even when packageDir
          // was not found.
          callback.`fun`(listOf(File(typesTargetPath)))
            .let(onModelComputed)
        }
      }
    }

    private fun downloadByUrl(description: DownloadableFileSetDescription,
                              project: Project,
                              onLibraryCreated: Runnable?,
                              notificationAreaComponent: Component?,
                              modalityState: ModalityState) {
      try {
        // File entries without a download URL are dropped, and LinkedHashSet removes repeated URLs
        // while keeping their order. Any exception thrown while preparing the URLs or the callback
        // ends the download silently.
        val urls = description.files.mapNotNull { it.downloadUrl }
        val callback = getCreateLibraryCallback(project, description, onLibraryCreated)
        ApplicationManager.getApplication().invokeLater({
                                                          JSScriptingContextProvider.doDownload(project, LinkedHashSet<String>(urls).toMutableList(),
                                                                                                JavaScriptBundle.message(
                                                                                                  "progress.title.downloading.typings"),
                                                                                                notificationAreaComponent,
                                                                                                Consumer { files -> callback.`fun`(files)},
                                                                                                TypeScriptDefinitionFilesRootsProviderLibraryCreatorDownloadByUrlClosure1x2(
                                                                                                  TypeScriptDefinitionFilesDirectory.getGlobalTypesTargetPath(
                                                                                                    description.name)))
                                                        }, modalityState)
      }
      catch (ignore: Exception) {
      }
    }

    private fun getCreateLibraryCallback(project: Project,
                                         description: DownloadableFileSetDescription,
                                         onLibraryCreated: Runnable?): Function<List<File>, ScriptingLibraryModel?> {
      // An empty file list returns null without touching any library. Because of the assertion
      // inside the write action, the callback must be invoked on the EDT.
      return Function { files ->
        if (files.isEmpty()) {
          return@Function null
        }
        WriteAction.compute<ScriptingLibraryModel?, RuntimeException> {
          ThreadingAssertions.assertEventDispatchThread()
          val libName = getNameForLibrary(description)
          val libraryManager: JSLibraryManager = JSLibraryManager.getInstance(project)

          val libTable = libraryManager.getLibraryTable(ScriptingLibraryModel.LibraryLevel.GLOBAL)
          // When the name is already taken, nothing is created, changes are not committed and
          // onLibraryCreated does not run.
          if (libTable.getLibraryByName(libName) != null) {
            // a library with this name already exists
            return@compute null
          }

          // The global library is created with no source roots, no documentation roots and no
          // URLs; its only identity is its name.
          val library = libraryManager.createLibrary(libName,
                                                     VirtualFile.EMPTY_ARRAY,
                                                     VirtualFile.EMPTY_ARRAY,
                                                     ArrayUtil.EMPTY_STRING_ARRAY, ScriptingLibraryModel.LibraryLevel.GLOBAL, false)

          val mappings = JSLibraryMappings.getInstance(project)
          mappings.associate(null, libName, false)

          // onLibraryCreated runs only after the changes are committed with dependency rescanning.
          libraryManager.commitChanges(RootsChangeRescanningInfo.RESCAN_DEPENDENCIES_IF_NEEDED)

          onLibraryCreated?.run()

          library
        }
      }
    }

    private fun getNameForLibrary(description: DownloadableFileSetDescription): String = "${description.versionString}/${description.name}"

    /**
     * Returns true when both directories already exist or were created, and false at the first
     * creation that fails.
     */
    private fun createRequiredDirectories(file: File): Boolean {
      if (!file.exists()) {
        if (!FileUtil.createDirectory(file)) {
          return false
        }
      }
      val nodeModulesDir = File(file, "node_modules")
      if (!nodeModulesDir.exists()) {
        if (!FileUtil.createDirectory(nodeModulesDir)) {
          return false
        }
      }
      return true
    }

    /**
     * Anchors the error dialog to the given component when there is one; otherwise shows it for
     * the project.
     */
    internal fun logInstallingError(project: Project, notificationAreaComponent: Component?, @NlsContexts.DialogMessage message: String, @NlsContexts.DialogTitle dialogTitle: String) {
      if (notificationAreaComponent != null) {
        Messages.showErrorDialog(notificationAreaComponent, message, dialogTitle)
      }
      else {
        Messages.showErrorDialog(project, message, dialogTitle)
      }
    }
  }
}
