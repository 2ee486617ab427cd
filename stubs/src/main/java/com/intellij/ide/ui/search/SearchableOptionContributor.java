// Stand-in for the host platform: a registered source of words that find a settings page.
package com.intellij.ide.ui.search;

public abstract class SearchableOptionContributor {
  public abstract void processOptions(SearchableOptionProcessor processor);
}
