/*
 * Registers an application-wide service with two diagram detail levels. Non-file structural items
 * are at Details, and files and every other object are at Overview. Its comparator puts Overview
 * before Details, and the service asks for a relayout when the level changes.
 */
package com.intellij.lang.javascript.modules.diagram;

import com.intellij.diagram.AbstractUmlVisibilityManager;
import com.intellij.diagram.VisibilityLevel;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.components.Service;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.APP)
public final class JSModulesVisibilityManager extends AbstractUmlVisibilityManager {
  private final VisibilityLevel myOverview = new VisibilityLevel("Overview", JavaScriptBundle.messagePointer("visibility.level.overview"));
  private final VisibilityLevel myDetails = new VisibilityLevel("Details", JavaScriptBundle.messagePointer("visibility.level.details"));

  @Override
  public VisibilityLevel @NotNull [] getVisibilityLevels() {
    final VisibilityLevel[] levels = new VisibilityLevel[]{myOverview, myDetails};
    return levels;
  }

  @Override
  public VisibilityLevel getVisibilityLevel(@Nullable Object element) {
    if (element instanceof JSStructuralDiagramItem) {
      // Only non-file structural items move to Details; an item with isFile() true, or a null
      // element, stays at Overview.
      if (!(((JSStructuralDiagramItem)element).isFile())) return myDetails;
    }
    return myOverview;
  }

  /**
   * Equal levels compare as 0; otherwise Overview sorts first, so (Overview, Details) gives -1 and
   * (Details, Overview) gives 1.
   */
  private final Comparator<VisibilityLevel> COMPARATOR = (o1, o2) -> {
    if (o1.equals(o2)) {
      return 0;
    }
    else {
      return myOverview.equals(o1) ? -1 : 1;
    }
  };

  @Override
  public @NotNull Comparator<VisibilityLevel> getComparator() {
    return COMPARATOR;
  }

  @Override
  public boolean isRelayoutNeeded() {
    // Returning true asks for the layout to be recomputed whenever the level changes.
    return true;
  }

}
