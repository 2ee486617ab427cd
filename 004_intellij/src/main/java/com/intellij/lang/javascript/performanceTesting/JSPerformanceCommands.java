/*
 * Maps each command prefix to its constructor so the performance plugin can build these JavaScript
 * commands from script text. Map.of throws on duplicate keys, so every prefix here must be
 * distinct.
 */
package com.intellij.lang.javascript.performanceTesting;

import com.jetbrains.performancePlugin.CommandProvider;
import com.jetbrains.performancePlugin.CreateCommand;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class JSPerformanceCommands implements CommandProvider {
  @Override
  public @NotNull Map<String, CreateCommand> getCommands() {
    return Map.of(
      "%jsResolveReferences", (CreateCommand)JSResolveReferencesCommand::new,
      JSCheckParseErrorsCommand.PREFIX, (CreateCommand)JSCheckParseErrorsCommand::new,
      JSBuildGistsCommand.PREFIX, (CreateCommand)JSBuildGistsCommand::new,
      "%jsFindIncorrectHighlighting", (CreateCommand)JSFindIncorrectHighlightingCommand::new
    );
  }
}
