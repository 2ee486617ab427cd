// Stand-in for the host platform: the files, by id, that an index lookup may answer from.
package com.intellij.util.indexing;

public abstract class IdFilter {
  public abstract boolean containsFileId(int id);
}
