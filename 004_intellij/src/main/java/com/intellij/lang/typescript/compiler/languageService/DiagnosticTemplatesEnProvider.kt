/*
 * Supplies English TypeScript diagnostic message templates for a given version by downloading a
 * per-version JSON file and reading it through a memory cache keyed by diagnostic code.
 * getTemplates resolves the version to a local path through getDownloadedPath. That method either
 * reuses the single stored outcome in myDownloadedFile or awaits a per-version async task shared
 * through myDownloadTasks. A JSON parse failure reports the error, marks the outcome as failed and
 * deletes the file. A failed download is retried only after a registry delay, and a version found
 * missing is not retried while it stays the stored outcome.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.io.delete
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.jetbrains.annotations.TestOnly
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.LinkedHashMap
import java.util.regex.Pattern

@Service(Service.Level.PROJECT)
class DiagnosticTemplatesEnProvider(val cs: CoroutineScope) {
  /**
   * The cache is handed getCodeToTemplate as the parser it runs on a downloaded file.
   */
  private val myCache = DiagnosticTemplatesMemoryCache { getCodeToTemplate(it) }

  /**
   * Holds the outcome for one version only and is guarded by this; a request for another version
   * skips it and goes to a download task.
   */
  private var myDownloadedFile: DownloadedFile? = null
  /**
   * Guarded by its own monitor, so concurrent callers for the same version await one shared task
   * instead of starting several downloads.
   */
  private val myDownloadTasks: MutableMap<String, Deferred<DownloadedFile>> = LinkedHashMap()

  @RequiresBackgroundThread
  fun getTemplates(version: String, getCriteria: DiagnosticTemplatesMemoryCache.GetCriteria): List<String> {
    // A null path means there is no usable file right now, so the caller gets an empty list.
    val file = getDownloadedPath(version) ?: return emptyList()
    return try {
      myCache.getTemplates(file, getCriteria)
    }
    catch (e: JsonParseException) {
      myErrorReporter(e)
      removeDownloadedFileAsFailed(file, version)
      emptyList()
    }
  }

  internal sealed class DownloadedFile(val version: String)
  internal class SuccessfullyDownloaded(version: String, val path: Path) : DownloadedFile(version)
  internal class VersionNotFound(version: String) : DownloadedFile(version)
  internal class DownloadFailed(version: String, val whenMs: Long) : DownloadedFile(version)

  private fun getDownloadedPath(version: String): Path? {
    val curDownloadedFile = synchronized(this) { myDownloadedFile }
    if (curDownloadedFile != null && curDownloadedFile.version == version) {
      // A success whose file has vanished falls through to a new download, and so does a failure
      // older than the delay; with a delay of 60000, a failure at 1000 returns null at 30000 and
      // is retried at 70000.
      when (curDownloadedFile) {
        is SuccessfullyDownloaded -> if (Files.isRegularFile(curDownloadedFile.path)) return curDownloadedFile.path
        is VersionNotFound -> return null
        is DownloadFailed ->
          if (curDownloadedFile.whenMs + Registry.intValue("ts.highlightCodeInErrorTooltips.downloadRetryDelayMs") > System.currentTimeMillis()) {
            return null
          }
      }
    }
    val downloadTask = getDownloadTask(version)
    val newDownloadedFile: DownloadedFile? =
      runBlockingMaybeCancellable(DiagnosticTemplatesEnProviderGetDownloadedPathNewDownloadedFileClosure(downloadTask))
    /**
     * When the awaited result is null, both the stored outcome and the task entry are left
     * unchanged.
     */
    if (newDownloadedFile != null) {
      synchronized(this) {
        if (curDownloadedFile == myDownloadedFile) myDownloadedFile = newDownloadedFile
      }
      // Removing the task only after it finishes lets the next miss for this version start a new
      // download.
      removeDownloadTask(version, downloadTask)
    }
    return if (newDownloadedFile is SuccessfullyDownloaded) newDownloadedFile.path else null
  }

  private fun removeDownloadedFileAsFailed(file: Path, version: String) {
    synchronized(this) {
      val cur = myDownloadedFile
      // The stored outcome is replaced only if it still points at this file, while the file itself
      // is deleted in every case.
      if (cur is SuccessfullyDownloaded && cur.path == file) {
        myDownloadedFile = DownloadFailed(version, System.currentTimeMillis())
      }
    }
    if (Files.isRegularFile(file)) Files.delete(file)
  }

  private fun getDownloadTask(version: String): Deferred<DownloadedFile> {
    synchronized(myDownloadTasks) {
      // computeIfAbsent under the lock creates at most one task per version, run on the IO
      // dispatcher within cs.
      return myDownloadTasks.computeIfAbsent(version) {
        cs.async(Dispatchers.IO, block = DiagnosticTemplatesEnProviderGetDownloadTaskClosure1x1x1(version, this))
      }
    }
  }

  private fun removeDownloadTask(version: String, downloadTask: Deferred<DownloadedFile>) {
    synchronized(myDownloadTasks) {
      // Removes the entry only if it still maps to this task, so a newer task for the same version
      // is kept.
      myDownloadTasks.remove(version, downloadTask)
    }
  }

  companion object {
    private val myLogger = Logger.getInstance(DiagnosticTemplatesEnProvider::class.java)

    /**
     * Errors are logged except in unit test mode.
     */
    private val myDefaultErrorReporter = { e: Exception ->
      if (!ApplicationManager.getApplication().isUnitTestMode) {
        myLogger.error(e)
      }
    }

    /**
     * Volatile so that a reporter swapped in by a test is seen by background threads.
     */
    @Volatile
    internal var myErrorReporter: (Exception) -> Unit = myDefaultErrorReporter

    @TestOnly
    fun setErrorReporter(disposable: Disposable, reporter: (Exception) -> Unit) {
      myErrorReporter = reporter
      Disposer.register(disposable) {
        myErrorReporter = myDefaultErrorReporter
      }
    }

    /**
     * The sequence is lazy, so the file is opened and parsed, and any JsonParseException is
     * thrown, only when the consumer iterates it. For {"X": {"code": 2322}} or {"X": {"code":
     * "2322"}} it yields 2322 to "X", while a code of "abc" throws.
     */
    fun getCodeToTemplate(file: Path): Sequence<Pair<Int, String>> = sequence {
      val root = JsonParser.parseReader(Files.newBufferedReader(file))
      if (!root.isJsonObject) throw JsonParseException("Not json object: $file")
      for ((jsonKey, jsonVal) in root.asJsonObject.entrySet()) {
        if (!jsonVal.isJsonObject || !jsonVal.asJsonObject.has(DIAG_CODE_FIELD) ||
          !(jsonVal.asJsonObject[DIAG_CODE_FIELD].isJsonPrimitive)
        ) {
          throw JsonParseException("In $file unexpected json value=$jsonVal with key=$jsonKey")
        }
        val code = jsonVal.asJsonObject[DIAG_CODE_FIELD].asJsonPrimitive
        val isCodeValid = when {
          code.isNumber -> true
          code.isString -> (code.asString.toIntOrNull() != null)
          else -> false
        }
        if (!isCodeValid) throw JsonParseException("In $file unexpected json value=$jsonVal with key=$jsonKey")
        val asInt = if (code.isNumber) code.asInt else code.asString.toInt()
        yield(asInt to jsonKey)
      }
    }

    /**
     * Each version gets its own file under the IDE system directory.
     */
    internal fun getFileDownloadPath(version: String): Path =
      Paths.get(PathManager.getSystemPath(), "typescript-diag-message-parser", "diagnosticMessages-en-$version.json")
  }

  /**
   * Deletes the file only if the stored success belongs to this version, but cancels and clears
   * the tasks of every version.
   */
  @TestOnly
  fun cleanup(version: String) {
    synchronized(this) {
      val cur = myDownloadedFile
      if (cur?.version == version) {
        if (cur is SuccessfullyDownloaded) cur.path.delete()
        myDownloadedFile = null
      }
    }
    myCache.cleanup()
    synchronized(myDownloadTasks) {
      myDownloadTasks.values.forEach { it.cancel() }
      myDownloadTasks.clear()
    }
  }

  @TestOnly
  fun assertDownloadFailed(version: String) {
    assertFileNotExists(version)
    assertDownloadedFileVersion(version)
    synchronized(this) {
      if (myDownloadedFile !is DownloadFailed) throw AssertionError("Not failed: $myDownloadedFile")
    }
  }

  @TestOnly
  fun assertVersionNotFound(version: String) {
    assertFileNotExists(version)
    assertDownloadedFileVersion(version)
    synchronized(this) {
      if (myDownloadedFile !is VersionNotFound) throw AssertionError("Not 'not found': $myDownloadedFile")
    }
  }

  private fun assertFileNotExists(version: String) {
    val path = getFileDownloadPath(version)
    if (Files.exists(path)) throw AssertionError("Exists $path")
  }

  private fun assertDownloadedFileVersion(version: String) {
    synchronized(this) {
      val cur = myDownloadedFile
      if (cur?.version != version) throw AssertionError("Unexpected version ${cur?.version}")
    }
  }

  private val myDataUrlPattern: Pattern = Pattern.compile("data:application/json;charset=utf-8,(.+)", Pattern.CASE_INSENSITIVE)
  /**
   * Matches the whole string case-insensitively and URL-decodes the payload as UTF-8; for example,
   * "...utf-8,%7B%7D" gives "{}", and a non-matching string gives null.
   */
  internal fun parseDataURL(url: String): String? {
    val m = myDataUrlPattern.matcher(url)
    return if (!m.matches()) null else URLDecoder.decode(m.group(1), "utf-8")
  }
}

/**
 * The field each top-level JSON entry must carry as a number or an integer string.
 */
private const val DIAG_CODE_FIELD = "code"
