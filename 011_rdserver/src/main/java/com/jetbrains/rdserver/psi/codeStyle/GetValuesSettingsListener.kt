/*
 * Sends code style settings changes for one project and file into a coroutine producer scope.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsChangeEvent
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import kotlinx.coroutines.channels.ProducerScope

class GetValuesSettingsListener internal constructor(private val project: Project, private val virtualFile: VirtualFile, private val scope: ProducerScope<in CodeStyleSettings?>) : CodeStyleSettingsListener {
   override fun codeStyleSettingsChanged(event: CodeStyleSettingsChangeEvent) {
      if (event.project != project) {
         return
      } else {
         val projectFile: VirtualFile? = event.virtualFile
         // A null file means the change is not tied to any one file, so it is forwarded as well.
         if (projectFile != null && projectFile != virtualFile) {
            // change concerns another file
         } else {
            // trySend never suspends, so the listener never blocks; a value the channel cannot
            // take is dropped.
            scope.trySend(event.settings)
         }
      }
   }
}
