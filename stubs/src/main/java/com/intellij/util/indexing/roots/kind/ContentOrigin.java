// Stand-in for the host platform: files of the project's content.
package com.intellij.util.indexing.roots.kind;

public interface ContentOrigin extends IndexableSetOrigin {
}
