// Stand-in for the JavaScript language core: the index of the URLs in HTML files' script src attributes.
package com.intellij.lang.javascript.index;

import com.intellij.openapi.project.Project;

import java.util.Set;

public final class HtmlScriptSrcIndex {
  private HtmlScriptSrcIndex() {
  }

  /** The URLs that the project's HTML script tags refer to; there is no HTML parser here, so no file gives any. */
  public static Set<String> getReferencedUrls(Project project) {
    return Set.of();
  }
}
