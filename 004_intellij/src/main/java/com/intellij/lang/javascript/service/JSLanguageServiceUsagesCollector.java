/*
 * Logs a usage-statistics counter event named "started" in the "js.language.service" group, with
 * the service class as its only field. triggerServiceFirstStart records one event against the
 * given project on each call.
 */
package com.intellij.lang.javascript.service;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class JSLanguageServiceUsagesCollector extends CounterUsagesCollector {
  private final static EventLogGroup GROUP = new EventLogGroup("js.language.service", 2);

  private final static EventId1<Class<?>> FIRST_SERVICE_START = GROUP.registerEvent("started",
                                                                                    EventFields.Class("service"));

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }

  public static void triggerServiceFirstStart(@NotNull Project project, @NotNull Class<?> clazz) {
    // Nothing here deduplicates, so calling this twice records two events.
    FIRST_SERVICE_START.log(project, clazz);
  }
}
