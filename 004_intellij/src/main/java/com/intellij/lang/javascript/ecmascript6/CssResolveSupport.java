package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.resolve.processors.JSResolveProcessor;
import com.intellij.psi.css.StylesheetFileMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the CSS classes of a stylesheet to a JavaScript resolve processor.
 */
public interface CssResolveSupport {
  /**
   * Implementations pass each CSS class of [stylesheetFile] to [processor].
   */
  void processCssClasses(@NotNull StylesheetFileMarker stylesheetFile, @NotNull JSResolveProcessor processor);
}
