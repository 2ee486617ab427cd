/*
 * Serializes a list as its element count followed by each element, written by the supplied element
 * externalizer, and reads it back in the same order into a new ArrayList. Reading checks for
 * cancellation periodically so that long lists can be interrupted.
 */
package com.intellij.lang.javascript.index.gist;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ListExternalizer<T> implements DataExternalizer<List<T>> {
  private final DataExternalizer<T> myValueExternalizer;

  public ListExternalizer(@NotNull DataExternalizer<T> valueExternalizer) {
    myValueExternalizer = valueExternalizer;
  }

  @Override
  public void save(@NotNull DataOutput out, List<T> value) throws IOException {
    DataInputOutputUtil.writeINT(out, value.size());
    for (T t : value) {
      myValueExternalizer.save(out, t);
    }
  }

  @Override
  public List<T> read(@NotNull DataInput in) throws IOException {
    int size = DataInputOutputUtil.readINT(in);
    ArrayList<T> result = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      // The check runs at i = 100, 200 and so on, but not at i = 0, so lists of 100 or fewer
      // elements never check.
      if (i > 0 && i % 100 == 0) ProgressManager.checkCanceled();
      result.add(i, myValueExternalizer.read(in));
    }
    return result;
  }
}
