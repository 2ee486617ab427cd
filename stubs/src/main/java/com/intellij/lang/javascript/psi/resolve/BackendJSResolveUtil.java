// Stand-in for the JavaScript language core: lookups of declarations in the stub indexes, which hold none here (there
// is no parser to build stubs).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collection;

public final class BackendJSResolveUtil {
  private BackendJSResolveUtil() {
  }

  /** The declarations named [name] in [scope], in a list the caller may change; the indexes have none here. */
  public static Collection<JSQualifiedNamedElement> findElementsByName(String name, Project project, GlobalSearchScope scope) {
    return new ArrayList<>();
  }
}
