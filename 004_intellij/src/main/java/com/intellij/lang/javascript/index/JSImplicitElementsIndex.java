/*
 * Defines a file-based index from string keys to collections of JSElementProxy, taking each file's
 * map from JSIndexContent.indexFile and limiting input to the file types listed by
 * JSImplicitElementsIndexFileTypeProvider. Values are stored as an element count followed by each
 * element's own serialized form, and read back in the same order.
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
import com.intellij.util.io.DataInputOutputUtil;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class JSImplicitElementsIndex extends FileBasedIndexExtension<String, Collection<JSElementProxy>> {
  private final DataIndexer<String,Collection<JSElementProxy>, FileContent> myIndexer = new DataIndexer<>() {
    @Override
    public @NotNull Map<String, Collection<JSElementProxy>> map(final @NotNull FileContent inputData) {
      return JSIndexContent.indexFile(inputData).getImplicitElements();
    }
  };

  @Override
  public @NotNull ID<String, Collection<JSElementProxy>> getName() {
    return JSIndexKeys.JS_IMPLICIT_ELEMENTS_INDEX_ID;
  }

  @Override
  public @NotNull DataIndexer<String,Collection<JSElementProxy>, FileContent> getIndexer() {
    return myIndexer;
  }

  @Override
  public @NotNull KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull DataExternalizer<Collection<JSElementProxy>> getValueExternalizer() {
    return new DataExternalizer<>() {
      @Override
      public void save(final @NotNull DataOutput out, final Collection<JSElementProxy> value) throws IOException {
        // A null collection is written as a count of 0 with no elements.
        if (value == null) {
          DataInputOutputUtil.writeINT(out, 0);
          return;
        }
        DataInputOutputUtil.writeINT(out, value.size());
        final Iterator<JSElementProxy> it = value.iterator();
        while (it.hasNext()) {
          final JSElementProxy anImplicitElement = it.next();
          anImplicitElement.serialize(out);
        }
      }

      @Override
      public Collection<JSElementProxy> read(final @NotNull DataInput in) throws IOException {
        int size = DataInputOutputUtil.readINT(in);
        // A count of 0 reads back as null, so an empty collection that was saved also comes back
        // as null rather than an empty list.
        if (size == 0) return null;

        List<JSElementProxy> elements = new ArrayList<>(size);
        // Reads exactly the saved count of elements, in the order they were written.
        while (size-- > 0) {
          elements.add(JSElementProxy.deserialize(in));
        }
        return elements;
      }
    };
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    // The file types come from a lazily computed value and are turned into an array for the
    // filter.
    return new DefaultFileTypeSpecificInputFilter(JSImplicitElementsIndexFileTypeProvider.FILE_TYPES.getValue().toArray(FileType.EMPTY_ARRAY));
  }

  @Override
  public boolean dependsOnFileContent() {
    // The index is built from file content, so a change to a file's text triggers reindexing.
    return true;
  }

  @Override
  public int getVersion() {
    // The version combines the shared stub version with a local 3.
    return JSStubVersionUtil.getVersion(3);
  }
}
