// Stand-in for the host platform: an extension that collects data on copy and acts on it after paste.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;

import java.awt.datatransfer.Transferable;
import java.util.List;

public abstract class CopyPastePostProcessor<T extends TextBlockTransferableData> {
  /** The data to keep for the copied ranges of [file]. */
  public abstract List<T> collectTransferableData(PsiFile file, Editor editor, int[] startOffsets, int[] endOffsets);

  /** The data of this processor that [content] holds. */
  public List<T> extractTransferableData(Transferable content) {
    return List.of();
  }

  /** Acts on [values] after their text was pasted into [bounds]. */
  public void processTransferableData(Project project, Editor editor, RangeMarker bounds, int caretOffset, Ref<Boolean> indented,
                                      List<? extends T> values) {
  }
}
