// Stand-in for the host platform: a settings page that the settings dialog finds by its id.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
  String getId();

  /** What to run to show [option] on the page once it is found by a search; nothing by default. */
  default Runnable enableSearch(String option) {
    return null;
  }

  /** The help topic of the page; none unless the page names one. */
  default String getHelpTopic() {
    return null;
  }
}
