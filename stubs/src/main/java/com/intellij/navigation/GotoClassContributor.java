// Stand-in for the host platform: what the Go to Class popup asks a language for, beside the names and elements.
package com.intellij.navigation;

public interface GotoClassContributor extends ChooseByNameContributorEx {
  /** The qualified name of [item], or null to show its plain name. */
  String getQualifiedName(NavigationItem item);

  /** What separates the parts of a qualified name, or null for the default. */
  String getQualifiedNameSeparator();

  /** The language whose classes the contributor gives. */
  com.intellij.lang.Language getElementLanguage();
}
