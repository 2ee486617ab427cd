package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.openapi.application.readAction
import com.intellij.psi.PsiFile
import java.util.concurrent.ConcurrentHashMap

/**
 * What [getService] answered to commands about a file, each kept by its command until the file
 * changes (its modification stamp moves on).
 */
class JSLanguageServiceFileCommandCache(private val myService: JSLanguageServiceBase<*>) {
  /**
   * The stamp is read before the request is sent, so an edit made while the service answers leaves
   * a stamp that no longer matches, and the value is never returned.
   */
  private class Entry(val stamp: Long, val value: Any)

  /**
   * Keyed by the command alone: two commands that are equal share one entry, and the file only
   * decides whether that entry is still current.
   */
  private val myValues = ConcurrentHashMap<TypeScriptServiceQueueCommand<*, *>, Entry>()

  fun getService(): JSLanguageServiceBase<*> = myService

  /** The value kept for [command] while [file] has not changed since; null otherwise. */
  fun <T> getCachedValue(file: PsiFile, command: TypeScriptServiceQueueCommand<*, T>): T? {
    val entry = myValues[command] ?: return null
    @Suppress("UNCHECKED_CAST")
    return if (entry.stamp == file.modificationStamp) entry.value as T else null
  }

  /**
   * The kept value of [command], else the service's answer to it made a value by [convert] and kept;
   * null when the service gives no answer or [convert] no value.
   */
  suspend fun <T> calculateWithCache(file: PsiFile, command: TypeScriptServiceQueueCommand<*, T>, convert: (JSLanguageServiceAnswer) -> T?): T? {
    getCachedValue(file, command)?.let { return it }
    val stamp = readAction { file.modificationStamp }
    val answer = myService.getProcess().execute(command)?.answer ?: return null
    // A null from convert is not kept, so the same command is asked again next time.
    val value = convert(answer) ?: return null
    myValues[command] = Entry(stamp, value)
    return value
  }
}
