// Stand-in for the host platform: a contributor of files to index beside the project's content,
// registered as an `indexedRootsProvider` extension.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class IndexableSetContributor {
  public static final ExtensionPointName<IndexableSetContributor> EP_NAME = ExtensionPointName.create("com.intellij.indexedRootsProvider");

  public String getDebugName() {
    return getClass().getName();
  }
}
