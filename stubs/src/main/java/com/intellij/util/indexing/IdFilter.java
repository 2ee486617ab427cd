// Stand-in for the host platform: the files, by id, that an index lookup may answer from.
package com.intellij.util.indexing;

public abstract class IdFilter {
  public abstract boolean containsFileId(int id);

  /** The files of [project] (with files outside it when [includeNonProjectItems]); no file ids are kept here, so no filter. */
  public static IdFilter getProjectIdFilter(com.intellij.openapi.project.Project project, boolean includeNonProjectItems) {
    return null;
  }
}
