// Stand-in for the host platform: takes the words that find a settings page.
package com.intellij.ide.ui.search;

public abstract class SearchableOptionProcessor {
  public abstract void addOptions(String text, String path, String hit, String configurableId,
                                  String configurableDisplayName, boolean applyStemming);
}
