/*
 * Shows a list popup of candidate scopes in the editor. Moving the selection scrolls to that
 * scope's hint offset and, once scrolling finishes, shows the scope's signature as an editor hint.
 * Choosing an item passes the selected scope to the callback, and closing the popup scrolls back
 * to the caret position saved at the start and hides the last hint.
 */
package com.intellij.lang.javascript.refactoring;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.codeInsight.hint.HintManagerImpl;
import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.ui.LightweightHint;
import com.intellij.ui.components.JBList;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Point;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NotNull;

public class JSScopeSelectionPopup<TScope> implements JSScopeSelectionUI<TScope> {
  private final Editor editor;
  /**
   * Position flags handed to HintManagerImpl both for placing the hint and for building its
   * HintHint.
   */
  private final short myConstraint;
  /**
   * Most recent hint, kept so onClosed can hide it; each selection change replaces it.
   */
  private LightweightHint myLastHint;

  public JSScopeSelectionPopup(Editor editor, @HintManager.PositionFlags short constraint) {
    this.editor = editor;
    myConstraint = constraint;
  }

  @Override
  public void show(@NotNull TScope defaultSuggestedScope,
                   @NotNull List<ScopePresentation<TScope>> scopeList,
                   @NotNull Consumer<? super TScope> callback) {
    final LogicalPosition initialPos = editor.offsetToLogicalPosition(editor.getCaretModel().getOffset());

    // The list holds scopes in scopeList order, so a selected index also indexes scopeList in the
    // listener.
    final JBList<TScope> list = new JBList<>(ContainerUtil.map(scopeList, (ScopePresentation<TScope> p) -> p.getScope()));
    list.setSelectedValue(defaultSuggestedScope, true);

    list.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        final int index = list.getSelectedIndex();
        // A cleared selection gives index -1, and nothing is shown.
        if (index < 0) return;

        final ScopePresentation<TScope> presentation = scopeList.get(index);
        final int hintPosition = presentation.getHintPosition();
        final int vShift = presentation.getVShift();
        LogicalPosition logicalPosition = editor.offsetToLogicalPosition(hintPosition);
        final LogicalPosition position =
          (vShift == 0) ? logicalPosition :
          new LogicalPosition(logicalPosition.line + vShift, logicalPosition.column, logicalPosition.leansForward);

        editor.getScrollingModel().scrollTo(position, ScrollType.MAKE_VISIBLE);

        // The hint's screen point is computed only after scrolling ends, from the logical position
        // chosen above.
        editor.getScrollingModel().runActionOnScrollingFinished(() -> {
          JComponent label = HintUtil.createInformationLabel(presentation.getSignature());
          LightweightHint hint = new LightweightHint(label);
          myLastHint = hint;
          HintManager hintManager = HintManager.getInstance();
          // No hint appears unless the hint manager is a HintManagerImpl.
          if (hintManager instanceof HintManagerImpl) {
            Point p = HintManagerImpl.getHintPosition(hint, editor, position, myConstraint);
            ((HintManagerImpl) hintManager).showEditorHint(hint, editor, p, 48, 0, false,
                                                           HintManagerImpl.createHintHint(editor, p, hint, myConstraint, true).setContentActive(false).
                                                             setAwtTooltip(true).
                                                             setShowImmediately(true)
            );
          }
        });

      }
      });
      list.setCellRenderer(new DefaultListCellRenderer());

      JBPopupFactory.getInstance().createListPopupBuilder(list).setTitle(JavaScriptBundle.message("choose.destination.scope")).
        setMovable(false).
        setResizable(false).
        setRequestFocus(true).
        setItemChosenCallback(() -> {
          // The value passed on is whatever is selected at the moment the item is chosen.
          callback.accept(list.getSelectedValue());
        }).
        addListener(new JBPopupListener() {
          @Override
          public void onClosed(@NotNull LightweightWindowEvent event) {
            // initialPos was captured before the popup opened, so the view returns to where the
            // caret was.
            editor.getScrollingModel().scrollTo(initialPos, ScrollType.CENTER);
            if (myLastHint != null) {
              myLastHint.hide();
            }
          }
        }).
        createPopup().
        showInBestPositionFor(editor);
  }
}
