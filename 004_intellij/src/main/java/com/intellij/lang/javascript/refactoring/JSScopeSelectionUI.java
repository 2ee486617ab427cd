/*
 * Defines how a caller offers a choice of scopes and receives the chosen one through a callback.
 * ScopePresentation carries each scope's signature text, hint offset and vertical line shift.
 */
package com.intellij.lang.javascript.refactoring;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public interface JSScopeSelectionUI<TScope> {
  void show(@NotNull TScope defaultSuggestedScope, @NotNull List<ScopePresentation<TScope>> scopeList, @NotNull Consumer<? super TScope> callback);

  final class ScopePresentation<TScope> {
    private final TScope myScope;
    private final int myHintPosition;

    @NlsSafe
    private final String mySignature;
    private final int myVOffset;

    /**
     * Uses a line shift of zero, so the hint sits on the offset's own line.
     */
    public ScopePresentation(final @NotNull TScope scope, final @NotNull @NlsSafe String signature, final int position) {
      this(scope, signature, position, 0);
    }

    public ScopePresentation(final @NotNull TScope scope, final @NotNull @NlsSafe String signature, final int position, final int vOffset) {
      myScope = scope;
      myHintPosition = position;
      mySignature = signature;
      myVOffset = vOffset;
    }

    public int getHintPosition() {
      return myHintPosition;
    }

    public @NotNull TScope getScope() {
      return myScope;
    }

    public @NlsSafe String getSignature() {
      return mySignature;
    }

    public int getVShift() {
      return myVOffset;
    }
  }

  /**
   * Builds a selector that answers at once without any UI: it ignores the default scope, reverses
   * the scope order and passes the selector's pick to the callback, so for scopes a, b, c the
   * function sees c, b, a.
   */
  static <TScope> @NotNull JSScopeSelectionUI<TScope> syncTestScopeSelector(final Function<? super List<TScope>, ? extends TScope> scopeSelector) {
    return (defaultSuggestedScope, scopeList, callback) -> {
      List<TScope> list = ContainerUtil.reverse(ContainerUtil.map(scopeList, (ScopePresentation<TScope> p) -> p.getScope()));
      callback.accept(scopeSelector.apply(list));
    };
  }
}
