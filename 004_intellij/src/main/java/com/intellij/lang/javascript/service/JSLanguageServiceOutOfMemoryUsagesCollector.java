package com.intellij.lang.javascript.service;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Counts language service processes that ran out of memory, with the memory limit they had.
 */
public final class JSLanguageServiceOutOfMemoryUsagesCollector extends CounterUsagesCollector {
  private final static EventLogGroup GROUP = new EventLogGroup("js.language.service.oom", 1);

  /**
   * The service class, then its memory limit in megabytes; log must be given them in this order.
   */
  private final static EventId2<Class<?>, Integer> OOM_DETECTED = GROUP.registerEvent("detected", EventFields.Class("service"),
                                                                                      EventFields.Int("memory_limit_mb"));

  /**
   * The statistics system finds the detected event through this group.
   */
  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }

  /**
   * Logs one "detected" event for the service class; a limit of 0 means none was configured.
   */
  public static void detectedOom(@NotNull Project project, @NotNull Class<?> clazz, int memoryLimitMb) {
    // A memoryLimitMb of 0 is logged as it is.
    OOM_DETECTED.log(project, clazz, memoryLimitMb);
  }
}
