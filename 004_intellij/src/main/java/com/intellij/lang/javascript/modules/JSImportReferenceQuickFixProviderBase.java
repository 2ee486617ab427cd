package com.intellij.lang.javascript.modules;

import com.intellij.codeInspection.LocalQuickFix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The base of the providers of import fixes for an unresolved reference.
 */
public abstract class JSImportReferenceQuickFixProviderBase {
  /** The import fixes in the order of their candidates, one for each text, then the other fixes as they came. */
  public static @NotNull List<LocalQuickFix> sortAndFilter(@NotNull List<LocalQuickFix> fixes) {
    List<LocalQuickFix> result = new ArrayList<>();
    Set<String> texts = new HashSet<>();
    // Sorted before the text filter, so among fixes with equal text the one that compareTo ranks
    // first is kept.
    fixes.stream().filter(JSImportModuleFix.class::isInstance).map(JSImportModuleFix.class::cast).sorted(JSImportModuleFix::compareTo)
      .filter(fix -> texts.add(fix.getText())).forEach(result::add);
    fixes.stream().filter(fix -> !(fix instanceof JSImportModuleFix)).forEach(result::add);
    return result;
  }
}
