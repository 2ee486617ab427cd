// Stand-in for the host platform: the documentation of a web platform symbol taken from its MDN page.
package com.intellij.documentation.mdn;

public interface MdnSymbolDocumentation {
  /** The URL of the symbol's page, or null. */
  String getUrl();
}
