// Stand-in for the host platform: a settings page that the settings dialog finds by its id.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
  String getId();

  /** The help topic of the page; none unless the page names one. */
  default String getHelpTopic() {
    return null;
  }
}
