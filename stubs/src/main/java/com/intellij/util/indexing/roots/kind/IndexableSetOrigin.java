// Stand-in for the host platform: where a set of indexed files comes from.
package com.intellij.util.indexing.roots.kind;

public interface IndexableSetOrigin {
}
