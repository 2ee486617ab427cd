// Stand-in for the host platform: the folded ranges of an editor.
package com.intellij.openapi.editor;

public interface FoldingModel {
  FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText);

  default void runBatchFoldingOperation(Runnable operation) {
    operation.run();
  }
}
