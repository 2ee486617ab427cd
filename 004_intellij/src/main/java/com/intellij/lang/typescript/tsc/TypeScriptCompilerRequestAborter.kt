/*
 * Guards requests sent to the TypeScript language service. While tracking is on, a request whose
 * project file lies outside the directories of the tsconfig files for the open editors raises an
 * AssertionError. The set of those context configs is cached and rebuilt only after a modification
 * tracker is bumped by file open or close events. Before throwing, the running server is asked for
 * its loaded projects so the error message can list them. startTracking and stopTracking switch
 * the check at runtime, and its initial state comes from a registry key.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.codeInspection.GlobalInspectionContext
import com.intellij.codeInspection.ex.InspectionManagerEx
import com.intellij.javascript.JSBuiltInTypeEngineEvaluation
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.OpenExternalProjectArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandWithArguments
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileWithConfigArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgsBase
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetResolvedSignatureRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetProjectsInfoRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptIDEGetProjectsInfoResponse
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SimpleModificationTracker
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.withTimeout

@Service(Service.Level.PROJECT)
class TypeScriptCompilerRequestAborter(private val project: Project) {

  /**
   * Used only to find running global inspection contexts, during which the check is skipped.
   */
  private val inspectionManager = InspectionManagerEx.getInstance(project) as InspectionManagerEx

  /**
   * The registry key is read once, when the service is created; after that only startTracking and
   * stopTracking change the flag.
   */
  private val isTrackingStarted = AtomicBoolean(Registry.get("typescript.service.abort.requests.outside.project").asBoolean())

  // Changes whenever a file is opened or closed; invalidates the cached context configs
  private val openFilesTracker = SimpleModificationTracker()

  init {
    // Both open and close events bump the tracker, so the next getContextConfigs call recomputes
    // the config set.
    project.messageBus.connect().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, object : FileEditorManagerListener {
      override fun fileOpened(source: FileEditorManager, file: VirtualFile) {
        openFilesTracker.incModificationCount()
      }

      override fun fileClosed(source: FileEditorManager, file: VirtualFile) {
        openFilesTracker.incModificationCount()
      }
    })
  }

  private fun getContextConfigs(): Set<TypeScriptConfig> {
    // Cached on the project and dependent only on openFilesTracker; mapNotNull drops open files
    // without a config and toSet merges duplicates, so three open files under one tsconfig give a
    // one-element set.
    return CachedValuesManager.getManager(project).getCachedValue(project) {
      val openFiles = FileEditorManager.getInstance(project).openFiles
      CachedValueProvider.Result
        .create(
          openFiles.mapNotNull {
            TypeScriptConfigUtil.getConfigForFile(project, it)
          }.toSet(),
          openFilesTracker
        )
    } ?: emptySet()
  }

  fun isTrackingStarted(): Boolean {
    return isTrackingStarted.get()
  }

  fun startTracking() {
    isTrackingStarted.set(true)
  }

  fun stopTracking() {
    isTrackingStarted.set(false)
  }

  /**
   * Returns quietly when tracking is off, no open file has a config, a global inspection is
   * running, or the arguments carry no project file name; otherwise it throws if no context config
   * matches the request's project directory.
   */
  fun abortIfOutsideCurrentProject(command: TypeScriptCommandWithArguments<*>) {
    if (!isTrackingStarted()) return
    if (getContextConfigs().isEmpty()) return
    // Skip while global inspections are running
    if (inspectionManager.runningContexts.filterIsInstance<GlobalInspectionContext>().isNotEmpty()) return

    val args = command.arguments
    // Only these four argument types yield a project file name; any other type, or a null name,
    // ends the check.
    val requestProjectFilePath: String = when (args) {
      is TypeScriptGetElementTypeRequestArgsBase -> args.projectFileName
      is TypeScriptGetResolvedSignatureRequestArgs -> args.projectFileName
      is TypeScriptFileWithConfigArgs -> args.projectFileName?.path
      is OpenExternalProjectArgs -> args.projectFileName
      else -> null
    } ?: return

    // Directory of the requested project file
    val projectDirPath = if (requestProjectFilePath.contains("/")) {
      // A path with any '/' is cut at the last '/', otherwise at the last '\', so
      // "C:\app\tsconfig.json" gives "C:\app"; with no separator at all the whole string is kept.
      requestProjectFilePath.substringBeforeLast("/")
    }
    else {
      requestProjectFilePath.substringBeforeLast("\\")
    }

    // A config matches if its normalized path is null, equals the project directory, or either one
    // ends with the other, checking raw and normalized forms; for example "/ws/app" and config
    // directory "/ws" do not match.
    fun isOutOfContextProjectForLoad() = getContextConfigs().none { config ->
      val configDirPath = config.configDirectory.path
      val jsConfigDirectoryPath = JSLanguageServiceUtil.normalizePathDoNotFollowSymlinks(config.configDirectory)
      jsConfigDirectoryPath == null ||
      jsConfigDirectoryPath == projectDirPath ||
      projectDirPath.endsWith(jsConfigDirectoryPath) ||
      projectDirPath.endsWith(configDirPath) ||
      jsConfigDirectoryPath.endsWith(projectDirPath) ||
      configDirPath.endsWith(projectDirPath)
    }

    if (isOutOfContextProjectForLoad()) {
      val service = TypeScriptServiceHolder.getCreatedForProject(project)
        .filterIsInstance<TypeScriptServerServiceImpl>().firstOrNull()
      // Blocks the caller but stays cancellable; the query is limited to 5000 ms. The text is "[]"
      // only when there is no service, no answer element or no body.
      val loadedProjects = runBlockingMaybeCancellable {
        withTimeout(5000) {
          // Only the first created TypeScriptServerServiceImpl is asked.
          if (service == null) return@withTimeout null
          val answer = service.sendCommand(TypeScriptGetProjectsInfoRequest())
          val element = answer?.answer?.getElement() ?: return@withTimeout null

          return@withTimeout JSLanguageServiceUtil.getGson(service)
            .fromJson(element, TypeScriptIDEGetProjectsInfoResponse::class.java)
        }
      }?.body?.joinToString("\n") { it.projectName } ?: "[]"

      val typeEvaluationLocation = JSTypeEvaluationLocationProvider.getTypeEvaluationLocation()
      // The message lists the requested path, the current context config files, loaded projects
      // and the type evaluation location.
      throw AssertionError("""These exceptions can be disabled by Registry "typescript.service.abort.requests.outside.project";
Requested project is out of context: $requestProjectFilePath;
Context: ${getContextConfigs().joinToString("\n") { it.configFile.path }};
Loaded projects: $loadedProjects;
typeEvaluationLocation: $typeEvaluationLocation - ${typeEvaluationLocation?.containingFile?.virtualFile?.path};
isBuiltInTypeEngineForced: ${JSBuiltInTypeEngineEvaluation.isBuiltInTypeEngineForced()};""".trimIndent()
      )
    }
  }
}
