/*
 * Starts a settings stream for one file by emitting null into the producer scope, then returns a
 * GetValuesSettingsListener bound to the same scope, project and file.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import kotlinx.coroutines.channels.ProducerScope

internal class IndentOptionsVirtualFileCustomDataProviderGetValuesClosure(private val project: Project, private val virtualFile: VirtualFile) : suspend (ProducerScope<in CodeStyleSettings?>) -> CodeStyleSettingsListener {
   override suspend fun invoke(scope: ProducerScope<in CodeStyleSettings?>): CodeStyleSettingsListener {
      // initial value: no settings from a change event yet
      scope.trySend(null as CodeStyleSettings?)
      // Later values reach the scope only through this listener's codeStyleSettingsChanged calls.
      return GetValuesSettingsListener(project, virtualFile, scope)
   }
}
