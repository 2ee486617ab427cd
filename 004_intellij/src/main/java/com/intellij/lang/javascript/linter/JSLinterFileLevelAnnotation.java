package com.intellij.lang.javascript.linter;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A problem with a linter run as a whole (no config, the linter failed), shown for the file rather than at a place,
 * with the fixes it offers.
 */
public class JSLinterFileLevelAnnotation {
  private @Nullable Icon myIcon;
  private @NlsContexts.NotificationContent String myMessage;
  private final @Nullable HighlightSeverity mySeverity;
  private final @NotNull JSLinterStandardFixes myFixes;
  /**
   * Null until setShortMessage is called; the constructor does not take it.
   */
  private @Nullable String myShortMessage;

  public JSLinterFileLevelAnnotation(@Nullable Icon icon, @NotNull String message, @Nullable HighlightSeverity severity,
                                     @NotNull JSLinterStandardFixes fixes) {
    myIcon = icon;
    myMessage = message;
    mySeverity = severity;
    myFixes = fixes;
  }

  /** Puts the linter's prefix before the message. */
  public void prefix(@NotNull String prefix) {
    // Each call adds to the front, so calling it twice puts the prefix there twice.
    myMessage = prefix + myMessage;
  }

  public @Nullable Icon getIcon() {
    return myIcon;
  }

  /**
   * Changes this annotation and returns it rather than a copy, so calls can be chained.
   */
  public @NotNull JSLinterFileLevelAnnotation withIcon(@Nullable Icon icon) {
    myIcon = icon;
    return this;
  }

  public @NotNull String getMessage() {
    return myMessage;
  }

  public @Nullable HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public @NotNull JSLinterStandardFixes getFixes() {
    return myFixes;
  }

  public @Nullable String getShortMessage() {
    return myShortMessage;
  }

  public void setShortMessage(@Nullable String shortMessage) {
    myShortMessage = shortMessage;
  }
}
