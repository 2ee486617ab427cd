/*
 * Keeps a per-project record of what has been sent to the TypeScript language service and turns
 * each incoming command into a list of protocol commands plus deferred cache-update closures.
 * getServiceObjectWithStateUpdater routes update batches, open, close and reload commands. Update
 * batches are diffed against myUpdateFiles to build reload, external-project, rename, open, change
 * and close commands. The four sets and maps change only when the returned closures are run, so
 * every computation here reads the state as it was before the current command.
 * tryGetServiceObjectWithoutStateUpdater handles commands that need no bookkeeping.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.getTolerableTextChange
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.QuickInfoCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptChangeCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptChangeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCloseEditorCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCloseExternalProjectRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandWithArguments
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptEnsureFileAndProjectOpened
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileLocationRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileObject
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileWithConfigArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptLanguageServiceUpdateCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenExternalProjectRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadFileCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadProjectsCommand
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.SmartList
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.containers.CollectionFactory
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.annotations.ApiStatus

/**
 * Open, project-scoped cache. Its fields are concurrent collections, and each public entry point
 * reads them without modifying them, apart from addVfsFile and removeVfsFile.
 */
@ApiStatus.Experimental
    open class TypeScriptLanguageServiceCache(protected val myProject: Project) {
    /**
     * Maps each file the server has open to the path, timestamp, length, line count, last-line
     * offset and unprocessed text last sent for it. Later updates are diffed against this, and an
     * update batch replaces its whole content.
     */
    private val myUpdateFiles = ConcurrentHashMap<VirtualFile, LastUpdateInfo>()
    /**
     * Files opened by explicit open-editor commands. getFilesToClose never closes these, even when
     * they are absent from an update batch.
     */
    private val myOpenedFilesByEvent = ConcurrentCollectionFactory.createConcurrentSet<VirtualFile>()
    /**
     * Non-standard-named config files for which an open-external-project request has been sent.
     * Diffed against the configs actually in use to open or close external projects.
     */
    private val myExternalConfigs = ConcurrentCollectionFactory.createConcurrentSet<VirtualFile>()
    /**
     * Files reported through addVfsFile. When one of them is opened, a project reload is issued
     * for its config and the entry is cleared.
     */
    private val myVfsChangedFiles = ConcurrentCollectionFactory.createConcurrentSet<VirtualFile>()

    /**
     * A QuickInfoCommand is preceded by an ensure-opened command built from its location
     * arguments. Other simple commands pass through alone, except open, close and reload, which
     * need bookkeeping. Returns null for every other command.
     */
    fun tryGetServiceObjectWithoutStateUpdater(input: JSLanguageServiceCommand): JSLanguageServiceObjectWithStateUpdater? {
        if (input is QuickInfoCommand) {
            val arguments = input.arguments
            return JSLanguageServiceObjectWithStateUpdater(listOf(TypeScriptEnsureFileAndProjectOpened(arguments as TypeScriptFileLocationRequestArgs), input))
        }
        else if (input is JSLanguageServiceSimpleCommand
                 && !(input is TypeScriptOpenEditorCommand)
                 && !(input is TypeScriptCloseEditorCommand)
                 && !(input is TypeScriptReloadFileCommand)) {
            return JSLanguageServiceObjectWithStateUpdater(listOf(input))
        }
        return null
    }

    /**
     * Returns null for unhandled command types. It also returns null for a reload-file command on
     * a file present in myOpenedFilesByEvent or myUpdateFiles.
     */
    fun getServiceObjectWithStateUpdater(input: JSLanguageServiceCommand): JSLanguageServiceObjectWithStateUpdater? {
        if (input is TypeScriptLanguageServiceUpdateCommand) {
            return getUpdateFilesServiceObject(input)
        }
        else if (input is TypeScriptOpenEditorCommand) {
            return refreshAndGetOpenEditorCommand(input)
        }
        else if (input is TypeScriptCloseEditorCommand) {
            return refreshAndGetCloseEditorCommand(input)
        }
        else if (input is TypeScriptReloadFileCommand) {
            val file = input.file
            if (!myOpenedFilesByEvent.contains(file) && !myUpdateFiles.containsKey(file)) {
                return JSLanguageServiceObjectWithStateUpdater(input)
            }
        }
        return null
    }

    /**
     * Always schedules removal from myOpenedFilesByEvent. Only a file tracked in myUpdateFiles
     * produces commands. When its config has a non-standard name and an external project was
     * opened for it, the external project is closed as well, unless another tracked file still
     * uses that config.
     */
    @RequiresReadLock
    fun refreshAndGetCloseEditorCommand(input: JSLanguageServiceSimpleCommand): JSLanguageServiceObjectWithStateUpdater {
        val command = input as TypeScriptCloseEditorCommand
        val fileToClose = command.getFile()
        val cacheUpdates = ArrayList<() -> Unit>()
        cacheUpdates.add { myOpenedFilesByEvent.remove(fileToClose) }
        if (!myUpdateFiles.containsKey(fileToClose)) {
            // The file was never opened at the server through this cache, so nothing is sent; only
            // the event mark is dropped.
            return JSLanguageServiceObjectWithStateUpdater(listOf(), cacheUpdates)
        }
        cacheUpdates.add { myUpdateFiles.remove(fileToClose) }
        val config = getConfigForFile(fileToClose)
        if (TypeScriptConfigUtil.isNonStandardName(config)) {
            if (myExternalConfigs.contains(config!!.getConfigFile())) {
                val configFile = config.getConfigFile()
                val name = JSLanguageServiceUtil.normalizeNameAndPath(configFile)
                if (name != null) {
                    // Collects every other file still tracked, with the closing file excluded, to
                    // see whether any of them still maps to the same config file.
                    val openOrUpdatedFiles = HashSet<VirtualFile>()
                    openOrUpdatedFiles.addAll(myUpdateFiles.keys)
                    openOrUpdatedFiles.addAll(myOpenedFilesByEvent)
                    openOrUpdatedFiles.remove(fileToClose)
                    val configs = getNonStandardConfigsForFiles(openOrUpdatedFiles)
                    if (!configs.contains(configFile)) {
                        cacheUpdates.add { myExternalConfigs.remove(configFile) }
                        // The external project close is placed before the file close in the
                        // command list.
                        return JSLanguageServiceObjectWithStateUpdater(listOf(TypeScriptCloseExternalProjectRequest(name), input), cacheUpdates)
                    }
                }
            }
        }
        return JSLanguageServiceObjectWithStateUpdater(listOf(input), cacheUpdates)
    }

    /**
     * Immutable snapshot of a file as last sent. Length, line count and last-line offset describe
     * the preprocessed text, while myLastText holds the unprocessed document text (see
     * createLastUpdateInfo).
     */
    class LastUpdateInfo(
        path: String?,
        timestamp: Long,
        contentLength: Long,
        lineCount: Int,
        lastLineStartOffset: Int,
        text: CharSequence?) {

        val myTimestamp: Long
        val myContentLength: Long
        val myLineCount: Int
        val myLastLineStartOffset: Int
        val myLastPath: String?
        val myLastText: CharSequence?

        init {
            myTimestamp = timestamp
            myContentLength = contentLength
            myLineCount = lineCount
            myLastLineStartOffset = lastLineStartOffset
            myLastPath = path
            myLastText = text
        }

        /**
         * Same snapshot under a new path; used when a file is reopened after its normalized path
         * changes.
         */
        constructor(toCopy: LastUpdateInfo, newPath: String) : this(newPath, toCopy.myTimestamp, toCopy.myContentLength, toCopy.myLineCount, toCopy.myLastLineStartOffset, toCopy.myLastText)
    }

    /**
     * The command maps each file in the batch to a timestamp, and each file with unsaved content
     * to its document. Tracked files missing from the batch are closed, untracked files in it are
     * opened, and tracked ones with a differing timestamp get change commands. Renamed files are
     * closed under the old path and reopened under the new one.
     */
    @RequiresReadLock
private fun getUpdateFilesServiceObject(command: TypeScriptLanguageServiceUpdateCommand): JSLanguageServiceObjectWithStateUpdater {
    val currentChangedFiles = command.myChangedFilesToTimeStamp
    val unsavedContents = command.myUnsavedFilesContent

    val currentFiles = currentChangedFiles.keys
    val filesToClose = getFilesToClose(currentFiles)

    val cacheUpdates = ArrayList<() -> Unit>()

    val filesToOpen = getFilesToOpen(currentChangedFiles)
    val changedFiles = getFilesToChange(currentChangedFiles, filesToOpen)

    val toUpdateCache = HashMap<VirtualFile, LastUpdateInfo>()
    // Only files with unsaved content and not being closed get an open command. An untracked file
    // without a document gets neither a command nor a cache entry.
    val toOpen = filesToOpen.asSequence()
      .filter { !filesToClose.contains(it) && unsavedContents.containsKey(it) }
      .map { el: VirtualFile ->
        val document = unsavedContents[el]!!
        val timestampObject = currentChangedFiles[el]
        val text = getPreprocessedDocumentText(el, document)
        // A missing timestamp is stored as -1, which getFilesToChange treats as changed on every
        // later batch.
        val timestamp = timestampObject ?: -1L
        // The unprocessed document text is stored as the last text here, as change commands do.
        val value = createLastUpdateInfo(el, text, document.getImmutableCharSequence(), timestamp)
        toUpdateCache[el] = value
        val file = PsiManager.getInstance(myProject).findFile(el)
        // projectFileName is null when the file has no PSI file.
        val projectFileName = if (file == null) null else TypeScriptConfigUtil.getNonStandardProjectFileName(file)
        createOpenCommand(el, value, text, projectFileName, timestamp)
      }.toList()

    val toCloseByRename = ArrayList<TypeScriptCommandWithArguments<*>>()
    val toOpenByRename = ArrayList<TypeScriptCommandWithArguments<*>>()
    val filesToCloseByRename = HashSet<VirtualFile>()
    val configsToReload = HashSet<TypeScriptConfig>()
    val filesToOpenByRename = HashSet<VirtualFile>()

    // Rename detection. For example, the stored path "/a/x.ts" now normalizes to "/b/x.ts": a
    // close with "/a/x.ts" is queued, then an open under "/b/x.ts" carrying the stored dimensions,
    // and the file's config is reloaded.
    for ((file, storedInfo) in myUpdateFiles) {
      // Project-wide weak map of normalized paths, dropped whenever the VFS structure changes.
      val fileNameCache = CachedValuesManager.getManager(myProject).getCachedValue(
        myProject) {
        val map = CollectionFactory.createConcurrentWeakMap<VirtualFile, String?>()
        CachedValueProvider.Result.create<MutableMap<VirtualFile, String?>>(
          map, VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS)
      } as MutableMap<VirtualFile, String?>
      //normalized paths are cached until the VFS structure changes
      val newPath = fileNameCache.computeIfAbsent(file, java.util.function.Function { obj: VirtualFile -> JSLanguageServiceUtil.normalizeNameAndPath(obj) })

      val oldPath = storedInfo.myLastPath
      // A null normalized path never counts as a rename.
      if (newPath != null && newPath != oldPath) {
        toCloseByRename.add(createCloseCommand(file, oldPath))
        filesToCloseByRename.add(file)
        if (!filesToOpen.contains(file) && !filesToClose.contains(
            file)) { //files opened or closed by this update are not reopened here
          val info = toUpdateCache.get(file) ?: storedInfo
          val info1 = LastUpdateInfo(info, newPath)
          val document = unsavedContents[file]
          // text stays null when the file has no unsaved content, so the reopen carries no
          // content.
          val text = if (document == null) null else getPreprocessedDocumentText(file, document)
          val config = getConfigForFile((file))
          val projectFileName = TypeScriptConfigUtil.getNonStandardProjectFileName(config)
          toOpenByRename.add(createOpenCommand(file, info1, text, projectFileName, info1.myTimestamp))
          toUpdateCache.put(file, info1)
          filesToOpenByRename.add(file)
          if (config != null) {
            configsToReload.add(config)
          }
        }
      }
    }

    // Files being closed or reopened after a rename are skipped, since they get their own
    // commands; files without a document are skipped too.
    val toChange = changedFiles.asSequence()
      .filter { !filesToClose.contains(it) && !filesToOpenByRename.contains(it) }
      .mapNotNull { file ->
        val document = unsavedContents[file]
        if (document != null) Pair(file, document.getImmutableCharSequence()) else null
      }
      .filter { (file, newDocumentText) ->
        val info = myUpdateFiles[file]
        val oldText = info?.myLastText
        if (info != null && oldText != null) {
          // When getTolerableTextChange returns non-null for the last sent text and the new text,
          // the file is dropped. Neither a change command nor a new cache entry is produced, and
          // the stored text remains the baseline.
          val isOutdatedTextDocumentAllowed = getTolerableTextChange(oldText, newDocumentText) != null
          !isOutdatedTextDocumentAllowed
        }
        else true
      }
      .mapNotNull {  pair ->

        val file = pair.first
        val newDocumentText = pair.second
        // The change command carries the new preprocessed text together with the stored dimensions
        // of the previously sent text, so those dimensions must match what the server holds.
        val newText = preprocessDocumentText(file, newDocumentText)
        val info = myUpdateFiles[file]
        if (info == null) {
          JSLanguageServiceQueue.Holder.LOGGER.error("myUpdateFiles does not contain $file")
          return@mapNotNull null
        }

        val newTimestamp = currentChangedFiles[file]
        if (newTimestamp == null) {
          JSLanguageServiceQueue.Holder.LOGGER.error("currentChangedFiles does not contain $file")
          return@mapNotNull null
        }
        val value = createLastUpdateInfo(file, newText, newDocumentText, newTimestamp)
        toUpdateCache[file] = value
        val req = TypeScriptChangeRequestArgs.build(
          file, newText, info.myContentLength, info.myLineCount, info.myLastLineStartOffset)
        TypeScriptChangeCommand(req)
      }
      .toList()

    // Renamed files already received a close under their old path.
    val toClose = filesToClose.asSequence()
      .filter { !filesToCloseByRename.contains(it) }
      .map{ createCloseCommand(it, JSLanguageServiceUtil.normalizeNameAndPath(it)) }
      .toList()

    // The new map is computed now from the current state; the closure later clears and refills
    // myUpdateFiles instead of replacing the object.
    val newUpdateFiles = HashMap(myUpdateFiles)
    for (file in filesToClose) {
      newUpdateFiles.remove(file)
    }
    newUpdateFiles.putAll(toUpdateCache)
    cacheUpdates.add {
      myUpdateFiles.clear()
      myUpdateFiles.putAll(newUpdateFiles)
    }

    // With nothing to send, only the myUpdateFiles replacement is returned. External configs,
    // reloads and VFS marks are left untouched.
    if (toChange.isEmpty() && toClose.isEmpty() && toOpen.isEmpty() && toCloseByRename.isEmpty() && toOpenByRename.isEmpty()) {
      return JSLanguageServiceObjectWithStateUpdater(listOf(), cacheUpdates)
    }

    // Files opened by event count as well, so their external projects stay open.
    val openOrUpdatedFiles = HashSet(myOpenedFilesByEvent)
    openOrUpdatedFiles.addAll(newUpdateFiles.keys)

    val actualExternalConfigs = getNonStandardConfigsForFiles(openOrUpdatedFiles)
    // The diff uses myExternalConfigs as it is now, before the closure below replaces it.
    val (openExternal, closeExternal) = getAndUpdateExternalConfigsCommand(actualExternalConfigs)

    cacheUpdates.add {
      myExternalConfigs.clear()
      myExternalConfigs.addAll(actualExternalConfigs)
    }
    // close  and then open with new content
    val result = ArrayList<TypeScriptCommandWithArguments<*>>()
    configsToReload.addAll(getConfigsForReload(filesToOpen))
    cacheUpdates.add {
      // Clears the VFS mark of every file in filesToOpen, including those that got no open
      // command.
      myVfsChangedFiles.removeAll(filesToOpen.intersect(myVfsChangedFiles))
    }
    // Reloads come first. External projects open before any file that needs them and close after
    // every file close, and renamed files are closed before any open.
    addReloadCommands(configsToReload, result)
    result += openExternal
    result += toCloseByRename
    result += toOpen
    result += toOpenByRename
    result += toChange
    result += toClose
    result += closeExternal
    return JSLanguageServiceObjectWithStateUpdater(result, cacheUpdates)
  }

    /**
     * Takes a snapshot of the VFS set and returns the config of each given file that is in it.
     * Files without a config are dropped, and duplicate configs are kept.
     */
    private fun getConfigsForReload(filesToOpen: Collection<VirtualFile>): Collection<TypeScriptConfig> {
        val vfsFiles = HashSet(myVfsChangedFiles)
        return filesToOpen.mapNotNull<VirtualFile, TypeScriptConfig> { file -> if (vfsFiles.contains(file)) getConfigForFile((file)) else null }
    }

/**
 * The size fields come from info, while text may be null; the timestamp is passed separately,
 * because for renamed files it comes from the copied info.
 */
protected fun createOpenCommand(file: VirtualFile,
                                info: LastUpdateInfo,
                                text: CharSequence?,
                                projectFileName: String?,
                                timestamp: Long): TypeScriptOpenEditorCommand {
    return TypeScriptOpenEditorCommand(file,
                                       timestamp,
                                       info.myContentLength,
                                       info.myLineCount,
                                       info.myLastLineStartOffset,
                                       text,
                                       projectFileName)
  }

  protected fun getPreprocessedDocumentText(file: VirtualFile, document: Document): CharSequence {
    val text = document.getImmutableCharSequence()
    return preprocessDocumentText(file, text)
  }

  /**
   * Converts line separators in the text to the ones the file originally uses, so the lengths and
   * offsets computed from the result match the file's own separators.
   */
  private fun preprocessDocumentText(file: VirtualFile, text: CharSequence): CharSequence {
    var text = text
    text = JSLanguageServiceUtil.convertLineSeparatorsToFileOriginal(myProject, text, file)
    return text
  }

  /**
   * Set differences in both directions. For example, stored {A, B} and actual {B, C} give an open
   * request for C and a close request for A.
   */
  private fun getAndUpdateExternalConfigsCommand(actualExternalConfigs: Set<VirtualFile>): Pair<Collection<TypeScriptCommandWithArguments<*>>, Collection<TypeScriptCommandWithArguments<*>>> {
    val toClose = HashSet(myExternalConfigs)
    toClose.removeAll(actualExternalConfigs)

    val toOpen = HashSet(actualExternalConfigs)
    toOpen.removeAll(myExternalConfigs)
    // Configs whose normalized path is null produce no request.
    return Pair(convertToCommands(toOpen, { TypeScriptOpenExternalProjectRequest(it) }), convertToCommands(toClose, { TypeScriptCloseExternalProjectRequest(it) } ))
  }

  @RequiresReadLock
  private fun getNonStandardConfigsForFiles(files: Collection<VirtualFile>): Set<VirtualFile> {
    return files.asSequence()
      .mapNotNull { el -> getConfigForFile(el) }
      .filter { TypeScriptConfigUtil.isNonStandardName(it) }
      .map { config -> config.getConfigFile() }.toSet()
  }

  fun removeVfsFile(file: VirtualFile) {
    myVfsChangedFiles.remove(file)
  }

  /**
   * The next open of this file, by event or by update batch, triggers a project reload for its
   * config.
   */
  fun addVfsFile(file: VirtualFile) {
    myVfsChangedFiles.add(file)
  }

  /**
   * Files in the batch that are not yet tracked.
   */
  private fun getFilesToOpen(currentChangedFiles: MutableMap<VirtualFile, Long>): Collection<VirtualFile> {
    return currentChangedFiles.keys.filterTo(HashSet()) { !myUpdateFiles.containsKey(it) }
  }

  /**
   * A tracked file is skipped only when both timestamps are set (not negative or -1) and equal.
   * For example, stored 100 and new 100 is skipped, while new -1 or stored -1 is sent. Untracked
   * files outside filesToOpen are logged and skipped.
   */
  private fun getFilesToChange(currentChangedFiles: MutableMap<VirtualFile, Long>,
                               filesToOpen: Collection<VirtualFile>): Collection<VirtualFile> {
    val realChangedFiles = ArrayList<VirtualFile>()
    for ((file, modified) in currentChangedFiles) {
      if (filesToOpen.contains(file)) continue

      val lastUpdateInfo = myUpdateFiles[file]
      if (lastUpdateInfo == null) {
        JSLanguageServiceQueue.Holder.LOGGER.error("Incorrect cache")
        continue
      }
      val timeStamp = lastUpdateInfo.myTimestamp
      if (modified >= 0 && timeStamp != -1L && modified == timeStamp) {
        continue
      }
      realChangedFiles.add(file)
    }
    return realChangedFiles
  }

  /**
   * Tracked files absent from the batch, excluding files opened by event.
   */
  protected fun getFilesToClose(currentFiles: Set<VirtualFile>): Set<VirtualFile> {

    return myUpdateFiles.keys.filterTo(HashSet()) { !currentFiles.contains(it) && !myOpenedFilesByEvent.contains(it) }

  }

  /**
   * The unprocessed text last recorded for the file; null when the file is untracked or no text
   * was stored.
   */
  fun getDocumentTextMatchingTextAtServer(file: VirtualFile): CharSequence? {
    return myUpdateFiles[file]?.myLastText

  }

  protected fun getConfigForFile(virtualFile: VirtualFile): TypeScriptConfig? {
    return TypeScriptConfigUtil.getConfigForFile(myProject, virtualFile)
  }

  /**
   * Marks the file as opened by event. A file already tracked gets no commands. Otherwise its
   * snapshot is recorded from the command, with content only when the arguments are
   * TypeScriptOpenRequestArgs. The result holds an optional reload, an optional external-project
   * open, and then the command itself.
   */
  @RequiresReadLock
fun refreshAndGetOpenEditorCommand(input: JSLanguageServiceSimpleCommand): JSLanguageServiceObjectWithStateUpdater {

    val command = input as TypeScriptOpenEditorCommand
    val file = command.getFile()
    val cacheUpdates = ArrayList<() -> Unit>()
    cacheUpdates.add { myOpenedFilesByEvent.add(file) }
    if (myUpdateFiles.containsKey(file)) {
      return JSLanguageServiceObjectWithStateUpdater(listOf(), cacheUpdates)
    }
    val path = JSLanguageServiceUtil.normalizeNameAndPath(file)
    val timestamp = command.getTimestamp()
    val contentLength = command.getContentLength()
    val lineCount = command.getLineCount()
    val lastLineStartOffset: Int = command.getLastLineStartOffset()
    val arguments = command.arguments
    val args = (arguments as? TypeScriptOpenRequestArgs)
    val info = LastUpdateInfo(
      path,
      timestamp,
      contentLength,
      lineCount,
      lastLineStartOffset,
      args?.fileContent)
    cacheUpdates.add {
      myUpdateFiles[file] = info
    }

    val config = getConfigForFile(file)
    val commands = SmartList<JSLanguageServiceSimpleCommand>()
    // reload the project for VFS-changed files and for empty files modified just now
    if (myVfsChangedFiles.contains(file) ||
        command.getContentLength() == 0L &&
        System.currentTimeMillis() - file.getTimeStamp() < 2500) {
      commands.add(createReloadCommand(config))
      cacheUpdates.add { myVfsChangedFiles.remove(file) }
    }
    if (TypeScriptConfigUtil.isNonStandardName(config)) {
      val configFile = config!!.getConfigFile()
      val name = JSLanguageServiceUtil.normalizeNameAndPath(configFile)
      if (name != null) {

        (command.arguments as TypeScriptFileWithConfigArgs).projectFileName = LocalFilePath.create(name)

        if (!myExternalConfigs.contains(config.getConfigFile())) {
          cacheUpdates.add { myExternalConfigs.add(configFile) }
          commands.add(TypeScriptOpenExternalProjectRequest(name))
        }
      }
    }
    commands.add(input)
    return JSLanguageServiceObjectWithStateUpdater(commands, cacheUpdates)
  }

  companion object {
    private fun addReloadCommands(configsToReload: Collection<TypeScriptConfig>, result: MutableList<TypeScriptCommandWithArguments<*>>) {
      for (config in configsToReload) {
        result.add(createReloadCommand(config))
      }
    }

    /**
     * A null config yields a reload command whose projectFileName is null.
     */
    private fun createReloadCommand(config: TypeScriptConfig?): TypeScriptReloadProjectsCommand {
      val args = TypeScriptFileWithConfigArgs()
      args.projectFileName = if (config == null) null else LocalFilePath.create(TypeScriptConfigUtil.getConfigProjectFileName(config))
      return TypeScriptReloadProjectsCommand(args)
    }

    /**
     * The dimensions are measured on the preprocessed text, while unprocessedText is stored as the
     * last text. The path is normalized again from the file.
     */
    private fun createLastUpdateInfo(el: VirtualFile,
                                     text: CharSequence,
                                     unprocessedText: CharSequence,
                                     newTimestamp: Long): LastUpdateInfo {
      val lineCount = TypeScriptServerServiceImpl.getLineCountForText(text)
      val lastLineStartOffset = TypeScriptServerServiceImpl.getLastLineStartOffsetFromText(text, lineCount)
      val newContentLength = text.length.toLong()
      val path = JSLanguageServiceUtil.normalizeNameAndPath(el)
      return LastUpdateInfo(path, newTimestamp, newContentLength, lineCount, lastLineStartOffset, unprocessedText)
    }

    /**
     * Files whose normalized path is null are dropped; the result is a set of commands.
     */
    private fun convertToCommands(toOpen: Set<VirtualFile>,
                                 factory: (String) -> TypeScriptCommandWithArguments<*>): Set<TypeScriptCommandWithArguments<*>> {
      return toOpen.asSequence()
        .mapNotNull { el -> JSLanguageServiceUtil.normalizeNameAndPath(el) }
        .map { factory(it) }
        .toSet()
    }

    /**
     * path may be null here, for example when a stored path was never normalized; it is passed to
     * LocalFilePath.create as is.
     */
    private fun createCloseCommand(el: VirtualFile, path: String?): TypeScriptCloseEditorCommand {
      val fileObject = TypeScriptFileObject()
      fileObject.file = LocalFilePath.create(path)
      return TypeScriptCloseEditorCommand(fileObject, el)
    }
  }
}
