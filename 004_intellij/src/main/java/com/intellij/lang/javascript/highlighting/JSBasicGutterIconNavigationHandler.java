/*
 * Orders the navigation targets of a gutter icon by the same texts that the list renderer shows,
 * so the sorted order matches the labels in the popup.
 */
package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.search.JSGotoTargetRendererProvider;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class JSBasicGutterIconNavigationHandler {
  private JSBasicGutterIconNavigationHandler() {
  }

  /** [items] in the order [renderer] shows them: by name, then by where they are. */
  public static @NotNull <T extends JSPsiNamedElementBase> Collection<T> sort(@NotNull Collection<T> items,
                                                                             @NotNull JSGotoTargetRendererProvider.JSClassListCellRenderer renderer) {
    // Sorting a copy leaves the caller's collection in its order; List.sort is stable, so items
    // with equal name and container text keep their input order.
    List<T> sorted = new ArrayList<>(items);
    sorted.sort(Comparator.comparing((T item) -> renderer.getElementText(item))
                  .thenComparing(item -> StringUtil.notNullize(renderer.getContainerText(item))));
    return sorted;
  }
}
