package com.intellij.lang.javascript.service

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.util.Function
import com.intellij.util.application
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Timeouts, file paths in the form the service knows, Gson and notifications, shared by the
 * language services.
 */
object JSLanguageServiceUtil {
  /**
   * A span of a file that a service answer names, and the element where it starts (null where no file was given).
   */
  class PsiElementInfo(val element: PsiElement?, val range: TextRange)

  /**
   * How long a language service request may take, in milliseconds.
   */
  @JvmStatic
  fun getTimeout(): Long = timeoutOverride ?: Registry.intValue("js.language.service.timeout", 20_000).toLong()

  /**
   * Volatile because setTimeout and disposal may run on other threads than getTimeout. Null means
   * the registry value applies. The last call wins, and disposing any registered disposable sets
   * it back to null, whoever set it.
   */
  @Volatile
  private var timeoutOverride: Long? = null

  /**
   * Makes [getTimeout] give [timeoutMs] until [disposable] is disposed.
   */
  @JvmStatic
  fun setTimeout(timeoutMs: Long, disposable: Disposable) {
    timeoutOverride = timeoutMs
    Disposer.register(disposable, Disposable { timeoutOverride = null })
  }

  /**
   * The shorter wait, in milliseconds, of a request that an editor feature waits for.
   */
  @JvmStatic
  fun getShortTimeout(): Long = Registry.intValue("js.language.service.short.timeout", 1_000).toLong()

  /**
   * The value of [future], or null where there is no future, or it fails or does not come within [timeoutMs].
   */
  @JvmStatic
  fun <T> awaitFuture(future: Future<T>?, timeoutMs: Long): T? =
    try {
      // A null future gives null without waiting. On timeout the future keeps running, since it is
      // not cancelled here. An interrupt is not caught and goes on to the caller.
      future?.get(timeoutMs, TimeUnit.MILLISECONDS)
    }
    catch (e: TimeoutException) {
      null
    }
    catch (e: ExecutionException) {
      null
    }
    catch (e: CancellationException) {
      null
    }

  /**
   * The wait, in milliseconds, of a request that is handled in the background but should not hold up those behind it.
   */
  @JvmStatic
  fun getModerateTimeout(): Long = Registry.intValue("js.language.service.moderate.timeout", 5_000).toLong()

  /**
   * [action] under a read action in the background, or null where it does not end within the service's timeout.
   */
  @JvmStatic
  fun <T> nonBlockingReadActionWithTimeout(action: () -> T): T? =
    awaitFuture(CompletableFuture.supplyAsync { runReadAction(action) }, getTimeout())

  /**
   * The path the service knows [file] by: its local path with forward slashes, or null for a file
   * that is not on this machine's disk.
   */
  @JvmStatic
  fun normalizeNameAndPath(file: VirtualFile?): String? {
    if (file == null || !file.isValid) return null
    return try {
      // toNioPath throws UnsupportedOperationException for a file with no local path, which gives
      // null. For example, C:\a\b.ts becomes C:/a/b.ts.
      file.toNioPath().toAbsolutePath().toString().replace('\\', '/')
    }
    catch (e: UnsupportedOperationException) {
      null
    }
  }

  /**
   * The local path of [file] as it is written, symbolic links not followed, with forward slashes; null for a file that is
   * not on this machine's disk.
   */
  @JvmStatic
  fun normalizePathDoNotFollowSymlinks(file: VirtualFile?): String? =
    if (file == null || !file.isValid || !file.isInLocalFileSystem) null else FileUtil.toSystemIndependentName(file.path)

  /**
   * The Gson that reads and writes the messages of [service]; its paths are local here, so it is the shared one.
   */
  @JvmStatic
  fun getGson(service: JSLanguageServiceBase<*>): Gson = JSLanguageServiceQueue.SharedGson.GSON

  /**
   * Gson for service messages: a [LocalFilePath] is written as the path the service knows ([toServicePath]) and read
   * back from it ([fromServicePath]).
   */
  @JvmStatic
  fun createGson(toServicePath: Function<String, String>, fromServicePath: Function<String, String>): Gson =
    GsonBuilder().registerTypeAdapter(LocalFilePath::class.java, object : TypeAdapter<LocalFilePath?>() {
      override fun write(out: JsonWriter, value: LocalFilePath?) {
        // A null stays JSON null, and only a present path is mapped.
        if (value == null) out.nullValue() else out.value(toServicePath.`fun`(value.path))
      }

      override fun read(reader: JsonReader): LocalFilePath? {
        // A JSON null must be consumed with nextNull, or the reader stays on it and the next read
        // fails.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull()
          return null
        }
        // A token that is not a string makes nextString throw.
        return LocalFilePath.create(fromServicePath.`fun`(reader.nextString()))
      }
    }).create()

  /**
   * Tells that a language service was stopped or restarted.
   */
  @JvmStatic
  fun showServiceStoppedOrRestartedNotification(project: Project, title: @NlsContexts.NotificationTitle String, content: String) {
    // Shown as information, not as an error.
    NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_GROUP_ID)
      .createNotification(title, content, NotificationType.INFORMATION)
      .notify(project)
  }

  /**
   * Must match the id under which the notification group is registered.
   */
  private const val NOTIFICATION_GROUP_ID = "JavaScript Language Services"

  /**
   * [text] with the line separators that [file] has on disk, as the service reads it.
   */
  @JvmStatic
  fun convertLineSeparatorsToFileOriginal(project: Project, text: CharSequence, file: VirtualFile): CharSequence {
    val separator = FileDocumentManager.getInstance().getLineSeparator(file, project)
    // \r\n comes first in the pattern so that it is replaced as one separator, not two. For
    // example, "a\r\nb\nc" with separator "\r\n" gives "a\r\nb\r\nc".
    return text.toString().replace(Regex("\r\n|\r|\n"), separator)
  }

  /**
   * A write action holds the model that the service's requests are built from, so none is sent from one.
   */
  @JvmStatic
  fun assertServiceRequestAllowed() {
    // This only logs an error; the request still goes on.
    if (application.isWriteAccessAllowed) {
      JSLanguageServiceQueue.Holder.LOGGER.error("Language service requests are not allowed in a write action")
    }
  }
}

/**
 * The element that a service request about [element] points at: the identifier of a named element, else the element.
 */
fun adjustIntoIdentifier(element: PsiElement): PsiElement = (element as? PsiNameIdentifierOwner)?.nameIdentifier ?: element

/**
 * The path the service knows this file by (see [JSLanguageServiceUtil.normalizeNameAndPath]).
 */
fun VirtualFile.normalizedNameAndPath(): String? = JSLanguageServiceUtil.normalizeNameAndPath(this)

/**
 * Whether the service command is sent from the event dispatch thread.
 */
fun isCommandFromDispatchThread(): Boolean = application.isDispatchThread

/**
 * The current thread's name in brackets for debug logs, e.g. "[main]".
 */
internal val currentThreadDebugInfo: String
  get() = "[${Thread.currentThread().name}]"

/**
 * The command's name followed by its class's simple name in parentheses.
 */
internal val JSLanguageServiceCommand.debugString: String
  get() = "$command (${javaClass.simpleName})"
