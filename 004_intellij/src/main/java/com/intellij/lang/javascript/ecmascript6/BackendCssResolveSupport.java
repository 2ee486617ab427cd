/*
 * Feeds the CSS class selectors of a stylesheet to a JavaScript resolve processor, keyed by
 * camel-cased class name. processCssClasses builds or reuses a map cached on the stylesheet,
 * filled by walking every top-level ruleset, its selectors (with ampersand selectors expanded
 * first) and its nested rulesets. It then hands the processor either the classes under its name or
 * all of them. The cached map is recomputed when the containing file changes.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.css.util.CssClassUtil;
import com.intellij.lang.javascript.psi.resolve.processors.JSResolveProcessor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.StylesheetFileMarker;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class BackendCssResolveSupport implements CssResolveSupport {

  @Override
  public void processCssClasses(@NotNull StylesheetFileMarker stylesheetFile, @NotNull JSResolveProcessor processor) {
    // The marker is cast to StylesheetFile, so any other implementation of the marker fails here
    // with a ClassCastException.
    CssStylesheet stylesheet = ((StylesheetFile)stylesheetFile).getStylesheet();
    // The map is built once per stylesheet and reused until the containing file, given as the
    // dependency below, is modified.
    MultiMap<String, CssClass> stylesheetClasses = CachedValuesManager.getCachedValue(stylesheet, () -> {
      MultiMap<String, CssClass> classesByName = new MultiMap<>();
      for (CssRuleset cssRuleset : stylesheet.getRulesets()) {
        collectCssClasses(cssRuleset, classesByName);
      }
      return CachedValueProvider.Result.create(classesByName, stylesheet.getContainingFile());
    });

    // Keys are camel-cased, so a processor asking for "fooBar" receives the classes written as
    // ".foo-bar"; a null name means completion-style processing of every class.
    Collection<CssClass> classes = processor.getName() != null ?
                                   stylesheetClasses.get(processor.getName()) :
                                   stylesheetClasses.values();
    for (CssClass cssClass : classes) {
      // Cancellation is checked per class so a large stylesheet does not block an aborted resolve.
      ProgressManager.checkCanceled();
      // The processor's return value is ignored, so every matching class is offered even after a
      // hit.
      processor.execute(cssClass, ResolveState.initial());
    }
  }

  private static void collectCssClasses(@NotNull CssRuleset cssRuleset,
                                        final @NotNull MultiMap<String, CssClass> classes) {
    for (CssSelector selector : cssRuleset.getSelectors()) {
      // Nested `&` selectors are first evaluated into their full selectors, and classes are taken
      // from those; the callback returns true to keep visiting all of them.
      if (selector.isAmpersandSelector()) {
        selector.processAmpersandEvaluatedSelectors(selector1 -> {
          collectCssClasses(selector1, classes);
          return true;
        });
      }
      else {
        collectCssClasses(selector, classes);
      }
    }
    // Recursion reaches rulesets nested at any depth.
    for (CssRuleset ruleset : cssRuleset.getNestedRulesets()) {
      collectCssClasses(ruleset, classes);
    }
  }

  private static void collectCssClasses(@NotNull CssSelector selector, final @NotNull MultiMap<String, CssClass> classes) {
    ProgressManager.checkCanceled();
    for (CssSimpleSelector simpleSelector : selector.getSimpleSelectors()) {
      for (CssSelectorSuffix selectorSuffix : simpleSelector.getSelectorSuffixes()) {
        // Only class suffixes are kept; id, attribute and pseudo suffixes are skipped.
        if (selectorSuffix instanceof CssClass) {
          String name = selectorSuffix.getName();
          if (name != null) {
            name = CssClassUtil.kebabToCamelCase(name);
          }
          if (name != null) {
            // The same class name in several rules adds several entries under one key, and all of
            // them are returned for that name.
            classes.putValue(name, (CssClass)selectorSuffix);
          }
        }
      }
    }
  }
}
