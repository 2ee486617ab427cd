// Stand-in for the host platform: puts a pass's highlights on a document, replacing those the pass put on that range before.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class BackgroundUpdateHighlightersUtil {
  private static final Map<Document, Map<Integer, List<HighlightInfo>>> HIGHLIGHTERS = new WeakHashMap<>();

  private BackgroundUpdateHighlightersUtil() {
  }

  public static void setHighlightersToEditor(Project project, PsiFile file, Document document, int startOffset, int endOffset,
                                             Collection<? extends HighlightInfo> infos, int group) {
    synchronized (HIGHLIGHTERS) {
      List<HighlightInfo> kept = new ArrayList<>(getHighlighters(document, group));
      kept.removeIf(info -> info.getStartOffset() >= startOffset && info.getStartOffset() <= endOffset);
      kept.addAll(infos);
      HIGHLIGHTERS.computeIfAbsent(document, d -> new java.util.HashMap<>()).put(group, kept);
    }
  }

  /** The highlights that the passes of [group] put on [document]. */
  public static List<HighlightInfo> getHighlighters(Document document, int group) {
    synchronized (HIGHLIGHTERS) {
      Map<Integer, List<HighlightInfo>> byGroup = HIGHLIGHTERS.get(document);
      return byGroup == null ? List.of() : List.copyOf(byGroup.getOrDefault(group, List.of()));
    }
  }
}
