/*
 * Logs one counter event for each new web project, carrying two boolean fields taken from the
 * project's settings; getGroup hands the group to the statistics framework.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project

object NewWebProjectUsagesCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("js.new.web.project", 1)
  private val PROJECT_CREATED =
    GROUP.registerEvent("project.created", EventFields.Boolean("sample_code"), EventFields.Boolean("init_git"))

  override fun getGroup(): EventLogGroup = GROUP

  @JvmStatic
  fun logProjectCreated(project: Project, settings: NewWebProjectTemplate.Settings) {
    // Values go in the order the fields were registered, sample code first and then git.
    PROJECT_CREATED.log(project, settings.generateSampleCode, settings.initGit)
  }
}
