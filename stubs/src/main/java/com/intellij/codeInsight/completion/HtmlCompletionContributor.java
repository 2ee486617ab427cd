// Stand-in for the host platform: HTML completion. The values an attribute takes come from HTML descriptors, which are not here.
package com.intellij.codeInsight.completion;

import com.intellij.psi.xml.XmlAttribute;

public class HtmlCompletionContributor {
  /** The values that [attribute] takes by its HTML definition; none here. */
  public static String[] addSpecificCompletions(XmlAttribute attribute) {
    return new String[0];
  }
}
