package com.intellij.lang.javascript.index.gist;

import com.intellij.extapi.psi.StubBasedPsiElementBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes extra data for stub-based PSI and writes it beside the stub, either into the stub
 * itself or into the file's gist.
 */
public interface JSStubElementGistProvider {
  /**
   * The data for this element, or null when the provider has none for it.
   */
  @Nullable Object calculate(@NotNull StubBasedPsiElementBase<?> psi);

  /**
   * read must take back exactly the bytes save wrote, in the same order, or the data after them is
   * misread.
   */
  void save(@NotNull DataOutput out, @NotNull Object data) throws IOException;

  @NotNull Object read(@NotNull DataInput in) throws IOException;
}
