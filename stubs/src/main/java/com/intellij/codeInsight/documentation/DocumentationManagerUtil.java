// Stand-in for the host platform: writes links of the documentation popup.
package com.intellij.codeInsight.documentation;

public final class DocumentationManagerUtil {
  private DocumentationManagerUtil() {
  }

  /** Appends a link to the element named [refText], shown as [label] (as code unless [plainLink]). */
  public static void createHyperlink(StringBuilder buffer, String refText, String label, boolean plainLink) {
    buffer.append("<a href=\"psi_element://").append(refText).append("\">");
    buffer.append(plainLink ? label : "<code>" + label + "</code>");
    buffer.append("</a>");
  }
}
