/*
 * At project startup, subscribes to code style change events and restarts the project's code
 * analysis when the semicolon-after-statement setting of any JavaScript dialect changes. The
 * listener takes a snapshot of that setting for each dialect ID when it is created. On each event,
 * it compares a fresh snapshot with the stored one. Changes to unrelated code style options
 * therefore leave analysis running.
 */
package com.intellij.lang.javascript.inspections

import com.intellij.application.options.CodeStyle
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.psi.codeStyle.CodeStyleSettingsChangeEvent
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider

internal class UnterminatedStatementJSInspectionSettingsListener : ProjectActivity {
  override suspend fun execute(project: Project) {
    val connection = project.messageBus.connect()
    connection.subscribe(CodeStyleSettingsListener.TOPIC,
                         object : CodeStyleSettingsListener {
                           // @Volatile makes a snapshot written while handling one event visible
                           // when a later event is handled on a different thread.
                           @Volatile
                           private var settingStatus = readSettingStatus()

                           override fun codeStyleSettingsChanged(event: CodeStyleSettingsChangeEvent) {
                             // Any event whose project is not this one is ignored.
                             if (event.getProject() != project) return

                             val newSettingStatus = readSettingStatus()
                             // The maps are compared entry by entry. If one dialect's flag flips
                             // from true to false, the maps differ, the snapshot is replaced and
                             // analysis restarts once. If only other options changed, the maps are
                             // equal and nothing happens.
                             if (newSettingStatus != settingStatus) {
                               settingStatus = newSettingStatus
                               DaemonCodeAnalyzer.getInstance(project).restart("UnterminatedStatementJSInspectionSettingsListener.codeStyleChanged")
                             }
                           }

                           // Maps each JS dialect ID to its "use semicolon after statement" setting.
                           private fun readSettingStatus(): Map<String, Boolean> {
                             val settings = CodeStyle.getSettings(project)
                             // Only languages of registered code style providers that are JS
                             // dialects are kept. Each dialect reads the flag from its own
                             // settings class. If two dialects share an ID, associate keeps the
                             // value that comes last.
                             return LanguageCodeStyleSettingsProvider.getAllProviders()
                               .map { it.language }
                               .filterIsInstance<JSLanguageDialect>()
                               .associate { lang ->
                                 lang.getID() to settings.getCustomSettings((JSCodeStyleSettings.getSettingsClass(lang))).USE_SEMICOLON_AFTER_STATEMENT
                               }
                           }
                         })
  }
}
