/*
 * Sends a client the indent options of each file as a small byte array, sent again each time the
 * project's code style settings change. A callbackFlow subscribes a listener on the project's
 * message bus. Each settings value is read into options inside a read action and serialized, and
 * repeated equal arrays are dropped. The resulting flow is returned wrapped in a closure together
 * with the file and project.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileCustomDataProvider
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import com.intellij.psi.codeStyle.CommonCodeStyleSettings.IndentOptions
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** Gives a client the indent options of a file, anew each time the project's code style changes. */
class IndentOptionsVirtualFileCustomDataProvider : VirtualFileCustomDataProvider<ByteArray> {
  override val id: String = "indentOptions"

  override fun getValues(project: Project, virtualFile: VirtualFile): Flow<ByteArray> {
    val settingsChanges: Flow<CodeStyleSettings?> = callbackFlow {
      val listener = IndentOptionsVirtualFileCustomDataProviderGetValuesClosure(project, virtualFile)(this)
      val connection = project.messageBus.connect()
      connection.subscribe(CodeStyleSettingsListener.TOPIC, listener)
      // awaitClose keeps the flow open until collection stops, then disconnects, so the
      // subscription does not outlive the collector.
      awaitClose { connection.disconnect() }
    }
    val values = settingsChanges
      .map { settings -> readAction(IndentOptionsVirtualFileCustomDataProviderGetValuesCurrentIndentOptionsClosure2x1(settings, virtualFile, project))?.let(::serialize) }
      .distinctUntilChanged { old, new -> old.contentEquals(new) }
    return IndentOptionsVirtualFileCustomDataProviderGetValuesInlinedMapNotNullClosure(values, virtualFile, project)
  }

  companion object {
    /** The indent, continuation indent and tab sizes, then whether tabs are used. */
    fun serialize(options: IndentOptions): ByteArray {
      val bytes = ByteArrayOutputStream()
      DataOutputStream(bytes).use {
        it.writeInt(options.INDENT_SIZE)
        it.writeInt(options.CONTINUATION_INDENT_SIZE)
        it.writeInt(options.TAB_SIZE)
        it.writeBoolean(options.USE_TAB_CHARACTER)
      }
      return bytes.toByteArray()
    }
  }
}
