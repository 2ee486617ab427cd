/*
 * Adds "Flow JS" and "flowtype" as settings-search terms. Both terms point to the language-version
 * option on the JavaScript settings page, so searching either one finds where the Flow language
 * level is chosen.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.ide.ui.search.SearchableOptionContributor;
import com.intellij.ide.ui.search.SearchableOptionProcessor;
import com.intellij.lang.javascript.JavaScriptBundle;

import org.jetbrains.annotations.NotNull;

final class FlowJSSearchableOptionContributor extends SearchableOptionContributor {

  @Override
  public void processOptions(@NotNull SearchableOptionProcessor processor) {
    processor.addOptions("Flow JS", null, JavaScriptBundle.message("js.language.version.label"),
                         "Settings.JavaScript", JavaScriptBundle.message("settings.javascript.root.configurable.name"), false);
    processor.addOptions("flowtype", null, JavaScriptBundle.message("js.language.version.label"),
                         "Settings.JavaScript", JavaScriptBundle.message("settings.javascript.root.configurable.name"), false);
  }
}
