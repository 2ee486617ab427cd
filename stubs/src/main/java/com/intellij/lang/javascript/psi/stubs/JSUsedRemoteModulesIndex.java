// Stand-in for the JavaScript language core: the URL modules (http or https) that files import.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.stubs.IndexSink;

public final class JSUsedRemoteModulesIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.used.remote.modules.index");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }

  /** The URL modules that the project's files import: the keys of this index. */
  public static java.util.Set<String> getUsedModules(com.intellij.openapi.project.Project project) {
    java.util.Set<String> result = new java.util.HashSet<>();
    com.intellij.psi.stubs.StubIndex.getInstance().processAllKeys(KEY, result::add, com.intellij.psi.search.GlobalSearchScope.allScope(project), null);
    return result;
  }

  /** Indexes [moduleName] when it is a URL. */
  public static void index(IndexSink sink, String moduleName) {
    String lower = moduleName.toLowerCase(java.util.Locale.ROOT);
    if (lower.startsWith("http://") || lower.startsWith("https://")) {
      sink.occurrence(KEY, moduleName);
    }
  }
}
