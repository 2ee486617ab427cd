/*
 * Reports project JavaScript settings to the statistics event group "js.settings": the stored
 * language level, whether any dialect mappings exist, and which kind of TypeScript service
 * directory is configured. getMetrics builds a new set on each call and adds at most one event of
 * each kind.
 */
package com.intellij.lang.javascript.dialects;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.lang.javascript.settings.JSRootConfiguration;
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher;
import com.intellij.lang.typescript.lsp.TypeScriptGoPackageInfo;
import com.intellij.lang.typescript.lsp.TypeScriptGoPackageInfoKt;
import com.intellij.lang.typescript.lsp.TypeScriptGoPackageKind;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class JSSettingsUsagesCollector  extends ProjectUsagesCollector {
  public static final EventLogGroup GROUP = new EventLogGroup("js.settings", 9);

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }

  /**
   * The allowed values for the language level field are the ids of every current level plus the
   * keys of obsolete levels, sorted into one list.
   */
  private static final List<String> LEVELS =
    Stream.concat(Arrays.stream(JSLanguageLevel.values()).map(JSLanguageLevel::getId),
                  JSLanguageLevel.OBSOLETE_LEVELS.keySet().stream()).sorted().collect(Collectors.toList());

  private static final EventId1<String> LANGUAGE_LEVEL = GROUP.registerEvent("language.level", EventFields.String("value", LEVELS));
  private static final EventId1<Boolean> HAS_MAPPINGS = GROUP.registerEvent("has.mappings", EventFields.Boolean("has_mappings"));

  /**
   * Each constant names one way the TypeScript service directory can be classified in getMetrics.
   */
  private enum TypeScriptServerKind { BUNDLED, TS_JS, TS_GO_LOCAL_BUILD, TS_GO_NATIVE_PREVIEW, TS_GO_JETBRAINS_FORK }
  private static final EventId1<TypeScriptServerKind> TYPESCRIPT_SERVER_KIND =
    GROUP.registerEvent("typescript.server.kind", EventFields.Enum("value", TypeScriptServerKind.class));

  @Override
  public @NotNull Set<MetricEvent> getMetrics(@NotNull Project project) {
    Set<MetricEvent> metrics = new HashSet<>();
    // Only an explicitly stored level is reported; when none is stored, no language level event is
    // added.
    final String level = JSRootConfiguration.getInstance(project).getStoredLanguageLevel();
    if (level != null) {
      metrics.add(LANGUAGE_LEVEL.metric(level));
    }

    // Mappings are reported only when present, so a project with none sends no has.mappings event
    // rather than false.
    if (!JSDialectsMappings.getInstance(project).getMappings().isEmpty()) {
      metrics.add(HAS_MAPPINGS.metric(true));
    }

    TypeScriptServiceDirectoryWatcher tsDirService = TypeScriptServiceDirectoryWatcher.getService(project);
    // The service directory is computed in a non-blocking read action, while this call waits for
    // its result.
    String serviceDir = ReadAction.nonBlocking(tsDirService::calcServiceDirectory).executeSynchronously();

    // The default path is the receiver of equals, so a null serviceDir goes to the else branch
    // instead of throwing here.
    if (tsDirService.getDefaultServicePath().equals(serviceDir)) {
      metrics.add(TYPESCRIPT_SERVER_KIND.metric(TypeScriptServerKind.BUNDLED));
    }
    else {
      // A directory that is not recognized as a Go package counts as a JavaScript service. A Go
      // package whose kind matches none of the three checked kinds adds no server event.
      TypeScriptGoPackageInfo tsGoInfo = TypeScriptGoPackageInfoKt.getTypeScriptGoPackageInfo(serviceDir);
      if (tsGoInfo == null) {
        metrics.add(TYPESCRIPT_SERVER_KIND.metric(TypeScriptServerKind.TS_JS));
      }
      else if (tsGoInfo.getKind() == TypeScriptGoPackageKind.LocallyClonedAndBuilt) {
        metrics.add(TYPESCRIPT_SERVER_KIND.metric(TypeScriptServerKind.TS_GO_LOCAL_BUILD));
      }
      else if (tsGoInfo.getKind() == TypeScriptGoPackageKind.NativePreviewPackage) {
        metrics.add(TYPESCRIPT_SERVER_KIND.metric(TypeScriptServerKind.TS_GO_NATIVE_PREVIEW));
      }
      else if (tsGoInfo.getKind() == TypeScriptGoPackageKind.JetBrainsFork) {
        metrics.add(TYPESCRIPT_SERVER_KIND.metric(TypeScriptServerKind.TS_GO_JETBRAINS_FORK));
      }
    }

    return metrics;
  }
}
