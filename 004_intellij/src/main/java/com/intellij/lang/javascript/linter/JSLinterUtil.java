/*
 * Static helpers for linter settings views and annotations: a pixel indent for radio buttons, the
 * colour scheme's attributes for a severity, a cap on errors reported at one position, and
 * building one annotation from its parts. The methods keep no state and do not call one another.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers that the linter views and annotations share.
 */
public final class JSLinterUtil {
  private JSLinterUtil() {
  }

  /** The indent that lines a component up with the text of a radio button, past its circle and gap. */
  public static int getMarginForRadioButton(@NotNull JRadioButton radioButton) {
    // When the button has no icon set, the look and feel's default radio icon is measured instead;
    // if neither exists, the icon adds no width.
    Icon icon = radioButton.getIcon() != null ? radioButton.getIcon() : UIManager.getIcon("RadioButton.icon");
    // For example, a left inset of 2, an icon 16 wide and a gap of 4 give a margin of 22 pixels.
    return radioButton.getInsets().left + (icon != null ? icon.getIconWidth() : 0) + radioButton.getIconTextGap();
  }

  /** The attributes that the scheme draws problems of the severity with; none without a scheme. */
  public static @Nullable TextAttributes getTextAttributes(@Nullable EditorColorsScheme colorsScheme,
                                                           @NotNull SeverityRegistrar registrar,
                                                           @NotNull HighlightSeverity severity) {
    // The registrar first maps the severity to its attributes key; the scheme then looks that key
    // up.
    return colorsScheme != null ? colorsScheme.getAttributes(registrar.getAttributesKey(severity)) : null;
  }

  /** The errors in their order, but at most [limit] of those at one line and column. */
  public static @NotNull <T extends JSLinterErrorBase> List<T> limitErrorsAtTheSamePosition(@NotNull List<T> errors, int limit) {
    // The key is an immutable list of line and column, which compares by value, so two errors at
    // the same position share one count.
    Map<List<Integer>, Integer> counts = new HashMap<>();
    List<T> result = new ArrayList<>();
    for (T error : errors) {
      if (counts.merge(List.of(error.getLine(), error.getColumn()), 1, Integer::sum) <= limit) {
        result.add(error);
      }
    }
    return result;
  }

  /**
   * Builds one annotation and registers it on the holder; create() must come last, because it
   * registers the annotation. Fixes are attached in list order, and null text attributes leave the
   * severity's own look.
   */
  public static void createAnnotation(@NotNull AnnotationHolder holder,
                                      @NotNull HighlightSeverity severity,
                                      @Nullable TextAttributes textAttributes,
                                      @NotNull TextRange range,
                                      @NotNull String message,
                                      @NotNull String tooltip,
                                      boolean afterEndOfLine,
                                      @NotNull List<? extends IntentionAction> fixes,
                                      @NotNull HighlightDisplayKey key,
                                      @Nullable ProblemGroup problemGroup) {
    AnnotationBuilder builder = holder.newAnnotation(severity, message).range(range).tooltip(tooltip).problemGroup(problemGroup);
    if (afterEndOfLine) {
      builder = builder.afterEndOfLine();
    }
    if (textAttributes != null) {
      builder = builder.enforcedTextAttributes(textAttributes);
    }
    for (IntentionAction fix : fixes) {
      builder = builder.withFix(fix);
    }
    builder.create();
  }
}
