package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptInlayHintsRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptLanguageServiceUpdateCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptResponseCommon
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.execution.ParametersListUtil
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TypeScriptLanguageServiceUtil {
  /**
   * Checked against the lowercased extension, so "A.TS" matches. Declaration files such as
   * "a.d.ts" match through "ts".
   */
  private val TS_EXTENSIONS = setOf("ts", "tsx", "mts", "cts")

  /**
   * A file the service can open: an existing file, not a folder.
   */
  @JvmField
  val IS_VALID_FILE_FOR_SERVICE: Condition<VirtualFile> = Condition { file ->
    file.isValid && !file.isDirectory
  }

  /**
   * A file without an extension never matches.
   */
  @JvmField
  val ACCEPTABLE_TS_FILE: Condition<VirtualFile> = Condition { file ->
    file.extension?.lowercase() in TS_EXTENSIONS
  }

  /**
   * [path] relative to the project's folder, with forward slashes; null for a path outside it.
   */
  @JvmStatic
  fun getRelativePath(project: Project, path: String?): String? {
    // A project without a folder, or a null path, gives null.
    val base = Paths.get(project.basePath ?: return null)
    val file = Paths.get(path ?: return null)
    // startsWith compares whole path parts, so /a/bc is not inside /a/b. The project folder itself
    // gives an empty string.
    return if (file.startsWith(base)) base.relativize(file).toString().replace('\\', '/') else null
  }

  /**
   * The `lib` folder of the typescript package the project uses: the folder set in [settings], else the project's
   * `node_modules/typescript`; null when that holds no `lib` folder.
   */
  @JvmStatic
  fun getActualLibDirectory(project: Project, settings: TypeScriptCompilerSettings): String? {
    // A blank folder setting counts as unset. With no project folder to fall back on, the result
    // is null.
    val pkg = settings.state.typeScriptServiceDirectory?.ifBlank { null }
              ?: Paths.get(project.basePath ?: return null, "node_modules", "typescript").toString()
    // Only an existing directory counts; a plain file named lib gives null.
    return Paths.get(pkg, "lib").takeIf { Files.isDirectory(it) }?.toString()
  }

  /**
   * The config whose options the server gives the files that no config includes: the `tsconfig.json` in the project's
   * folder; null when there is none.
   */
  @JvmStatic
  fun getDefaultOptionsConfig(project: Project): VirtualFile? {
    val base = project.basePath ?: return null
    // A folder named tsconfig.json is not taken as the config.
    return LocalFileSystem.getInstance().findFileByPath("$base/tsconfig.json")?.takeIf { !it.isDirectory }
  }

  /**
   * The compiler options of the settings' option line, as the compiler's command line takes them (`--strict`,
   * `--target es2020`): a name without a value is true, `true`/`false` are booleans, a whole number is a number.
   */
  @JvmStatic
  fun getDefaultOptions(project: Project): Map<String, Any> {
    // Keeps options in the order written. A name given twice keeps its last value.
    val options = LinkedHashMap<String, Any>()
    // An unset option line gives an empty map. Quoted parts stay one parameter.
    val parameters = ParametersListUtil.parse(TypeScriptCompilerSettings.getSettings(project).defaultServiceOptions ?: "")
    var i = 0
    while (i < parameters.size) {
      // Words without a leading dash are skipped. All leading dashes are cut, so "-x" and "--x"
      // give the same name.
      val name = parameters[i++].takeIf { it.startsWith("-") }?.trimStart('-') ?: continue
      // The next word is taken as the value only when it does not start with a dash; otherwise it
      // is read as the next name.
      val value = parameters.getOrNull(i)?.takeIf { !it.startsWith("-") }?.also { i++ }
      // Example: "--strict --target es2020 --maxNodeModuleJsDepth 2 --noEmit false" gives
      // strict=true, target="es2020", maxNodeModuleJsDepth=2 and noEmit=false.
      options[name] = when (value) {
        null, "true" -> true
        "false" -> false
        else -> value.toIntOrNull() ?: value
      }
    }
    return options
  }

  /**
   * The update that gives a server the current documents of [file] and of the TypeScript files open in editors; the
   * server closes the files it was given before and that are not among them.
   */
  @JvmStatic
  @RequiresReadLock
  fun createUpdateCommand(project: Project, file: VirtualFile): TypeScriptLanguageServiceUpdateCommand {
    val documentManager = FileDocumentManager.getInstance()
    // [file] is always included, even when it is not open or not TypeScript. If it is also open,
    // it appears twice in the list but once in the maps.
    val files = FileEditorManager.getInstance(project).openFiles.filter { ACCEPTABLE_TS_FILE.value(it) } + file
    val timestamps = HashMap<VirtualFile, Long>()
    val documents = HashMap<VirtualFile, Document>()
    for (each in files) {
      // A file with no document is left out of both maps.
      val document = documentManager.getDocument(each) ?: continue
      // Stamp and document come from the same document object, so each stamp matches the text sent
      // with it.
      timestamps[each] = document.modificationStamp
      documents[each] = document
    }
    return TypeScriptLanguageServiceUpdateCommand(timestamps, documents)
  }

  /**
   * Puts [file] and the [range] of its [document] into [args], as offset and length.
   */
  @JvmStatic
  fun fillFileStartLength(project: Project, args: TypeScriptInlayHintsRequestArgs, file: VirtualFile, document: Document, range: TextRange) {
    // Start and length are 0-based character offsets in the document, unlike the line and column
    // of position requests.
    args.file = LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file))
    args.start = range.startOffset
    args.length = range.length
  }

  /**
   * The span from [start] to [end] (the server's 1-based lines and offsets) in [document], with the element of [file]
   * where it starts; null where a position lies outside the document.
   */
  @JvmStatic
  fun getPsiElementInfo(file: PsiFile?, document: Document, start: TypeScriptResponseCommon.Location, end: TypeScriptResponseCommon.Location): JSLanguageServiceUtil.PsiElementInfo? {
    val startOffset = getOffset(document, start) ?: return null
    val endOffset = getOffset(document, end) ?: return null
    // An empty span, with equal ends, is kept; only a reversed one gives null.
    if (endOffset < startOffset) return null
    return JSLanguageServiceUtil.PsiElementInfo(file?.findElementAt(startOffset), TextRange(startOffset, endOffset))
  }

  private fun getOffset(document: Document, location: TypeScriptResponseCommon.Location): Int? {
    val line = location.line - 1
    if (line < 0 || line >= document.lineCount) return null
    val offset = document.getLineStartOffset(line) + location.offset - 1
    // The offset may equal the line's end, just past its last character, but may not go beyond it.
    // Offset 0, before the first column, gives null.
    return if (offset < document.getLineStartOffset(line) || offset > document.getLineEndOffset(line)) null else offset
  }

  /**
   * Whether the config that governs [file] has changes not yet saved; they are saved now, so that the service reads
   * them before it is asked again.
   */
  suspend fun saveChangedConfigs(file: PsiFile): Boolean {
    val manager = FileDocumentManager.getInstance()
    // PSI is read here, so a read action is needed. A config with no cached document has no
    // unsaved changes and gives false.
    val document = readAction { TypeScriptConfigUtil.getPreferableConfig(file, false)?.configFile?.let { manager.getCachedDocument(it) } }
    if (document == null || !manager.isDocumentUnsaved(document)) return false
    // Saving runs on the EDT and saves every unsaved document, not only the config.
    withContext(Dispatchers.EDT) { manager.saveAllDocuments() }
    return true
  }

  /**
   * Whether the project's settings use the TypeScript service.
   */
  @JvmStatic
  fun isServiceEnabled(project: Project): Boolean = TypeScriptCompilerSettings.getSettings(project).useService

  /**
   * Completion from the services, unless the registry turns it off.
   */
  @JvmStatic
  fun isServiceCompletionEnabled(): Boolean = Registry.`is`("typescript.service.completion", true)

  /**
   * Whether the project's settings take completion from its TypeScript service.
   */
  @JvmStatic
  fun useServiceCompletion(project: Project): Boolean = TypeScriptCompilerSettings.getSettings(project).state.useServiceCompletion

  /**
   * Whether the project's settings take parameter info from its TypeScript service.
   */
  @JvmStatic
  fun useServiceParameterInfo(project: Project, file: VirtualFile?): Boolean =
    TypeScriptCompilerSettings.getSettings(project).state.useServiceParameterInfo

  /**
   * The service's items are merged with those of the IDE's own contributors.
   */
  @JvmStatic
  fun getCompletionMergeStrategy(parameters: CompletionParameters, file: PsiFile, context: PsiElement): TypeScriptService.CompletionMergeStrategy =
    TypeScriptService.CompletionMergeStrategy.MERGE
}
