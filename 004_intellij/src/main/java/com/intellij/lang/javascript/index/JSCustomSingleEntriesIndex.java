/*
 * File-based index from string keys to string values. Each file of the implicit-elements file
 * types is read through JSIndexContent.indexFile, and the custom single-entry map from that
 * content becomes the file's entries.
 */
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.stubs.JSStubVersionUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The single key-value entries that the custom indexers put into a file's index content, such as the
 * data-main script of a page that loads require.js.
 */
public final class JSCustomSingleEntriesIndex extends FileBasedIndexExtension<String, String> {
  public static final ID<String, String> INDEX_ID = ID.create("js.custom.single.entries.index");

  private final DataIndexer<String, String, FileContent> myIndexer = new DataIndexer<>() {
    @Override
    public @NotNull Map<String, String> map(final @NotNull FileContent inputData) {
      // indexFile computes the file's whole index content; only this map of single entries is
      // stored here.
      return JSIndexContent.indexFile(inputData).myCustomSingleEntries;
    }
  };

  @Override
  public @NotNull ID<String, String> getName() {
    return INDEX_ID;
  }

  @Override
  public @NotNull DataIndexer<String, String, FileContent> getIndexer() {
    return myIndexer;
  }

  @Override
  public @NotNull KeyDescriptor<String> getKeyDescriptor() {
    // Keys and values are both written with the same string descriptor, so a key and its value are
    // each a single string.
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull DataExternalizer<String> getValueExternalizer() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    // Only files of these types reach the indexer; any other file has no entries in this index.
    return new DefaultFileTypeSpecificInputFilter(JSImplicitElementsIndexFileTypeProvider.FILE_TYPES.getValue().toArray(FileType.EMPTY_ARRAY));
  }

  @Override
  public boolean dependsOnFileContent() {
    // The entries come from file text, so a change to a file's content re-indexes that file.
    return true;
  }

  @Override
  public int getVersion() {
    // The version follows the shared stub version, so raising either that version or the local 1
    // makes stored data stale and forces a rebuild.
    return JSStubVersionUtil.getVersion(1);
  }
}
