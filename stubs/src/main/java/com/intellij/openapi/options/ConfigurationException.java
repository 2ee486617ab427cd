// Stand-in for the host platform: a settings page could not apply its values.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  /**
   * No constructor here sets a title, so it is always null; the platform's constructors can take
   * one.
   */
  private String myTitle;

  public ConfigurationException(String message) { super(message); }

  /** The title of the message that tells of the failure; null for the default one. */
  public String getTitle() { return myTitle; }

  public com.intellij.openapi.util.text.HtmlChunk getMessageHtml() {
    return com.intellij.openapi.util.text.HtmlChunk.raw(getMessage());
  }
}
