package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.ResolveResult;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds fixes to, or changes the message of, the error reported for a reference that does not resolve.
 */
public interface JSUnresolvedReferenceErrorUpdater {
  /**
   * Every implementation registered here may add to the same error.
   */
  ExtensionPointName<JSUnresolvedReferenceErrorUpdater> EP_NAME = ExtensionPointName.create("JavaScript.unresolvedReferenceErrorUpdater");

  /**
   * Gets the resolve results of `node`. `inTypeContext` is set when the reference stands where a
   * type is expected.
   */
  void updateError(@NotNull ErrorInfo info, @NotNull JSReferenceExpression node, ResolveResult @NotNull [] results, boolean inTypeContext);

  void updateError(@NotNull ErrorInfo info, @NotNull JSXmlLiteralExpression node);

  /** The error being reported: its fixes and its message. */
  interface ErrorInfo {
    void addAll(@NotNull Collection<? extends LocalQuickFix> fixes);

    void updateMessage(@NotNull String message);
  }

  /** An error whose fixes go into the given list. */
  final class ErrorInfoImpl implements ErrorInfo {
    /**
     * The caller's list itself, not a copy, so the caller sees added fixes at once.
     */
    private final List<LocalQuickFix> myFixes;
    /**
     * Stays null until an updater sets a message. Later updaters replace earlier messages.
     */
    private @Nullable String myMessage;

    public ErrorInfoImpl(@NotNull List<LocalQuickFix> fixes) {
      myFixes = fixes;
    }

    @Override
    public void addAll(@NotNull Collection<? extends LocalQuickFix> fixes) {
      myFixes.addAll(fixes);
    }

    @Override
    public void updateMessage(@NotNull String message) {
      myMessage = message;
    }

    /** The message an updater put in place of the usual one, or null. */
    public @Nullable String getMessage() {
      return myMessage;
    }
  }
}
