/*
 * Produces id-index entries for JavaScript files: files rejected by
 * JavaScriptIndex.isAcceptableFile map to an empty map, and others get the shared scan result from
 * JSIdAndTodoScanner, whose version this indexer also reports.
 */
package com.intellij.lang.javascript.index;

import com.intellij.psi.impl.cache.impl.id.IdIndexEntry;
import com.intellij.psi.impl.cache.impl.id.LexingIdIndexer;
import com.intellij.util.indexing.FileContent;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class JSIdIndexer implements LexingIdIndexer {

  @Override
  public @NotNull Map<IdIndexEntry, Integer> map(@NotNull FileContent inputData) {
    if (!JavaScriptIndex.isAcceptableFile(inputData.getFile())) return Collections.emptyMap();
    return JSIdAndTodoScanner.calcIdEntries(inputData);
  }

  @Override
  public int getVersion() {
    return JSIdAndTodoScanner.getVersion();
  }
}
