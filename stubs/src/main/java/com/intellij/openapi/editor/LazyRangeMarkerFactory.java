// Stand-in for the host platform: range markers in files, placed by line and column.
package com.intellij.openapi.editor;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Gives a zero-width marker at line start plus column, capped at the text length, or at 0 with no
 * document; unlike the host's markers, it never moves with later edits.
 */
public final class LazyRangeMarkerFactory {
  private static final LazyRangeMarkerFactory INSTANCE = new LazyRangeMarkerFactory();

  public static LazyRangeMarkerFactory getInstance(Project project) { return INSTANCE; }

  public RangeMarker createRangeMarker(VirtualFile file, int line, int column, boolean persistent) {
    Document document = FileDocumentManager.getInstance().getDocument(file);
    int offset = document == null ? 0 : Math.min(document.getLineStartOffset(line) + column, document.getCharsSequence().length());
    return new RangeMarker() {
      @Override
      public int getStartOffset() { return offset; }

      @Override
      public int getEndOffset() { return offset; }
    };
  }
}
