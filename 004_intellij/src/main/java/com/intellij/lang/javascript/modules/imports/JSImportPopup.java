/*
 * Builds the chooser popup for picking an import candidate and hands each chosen candidate to the
 * caller's processor. The caller's RendererFactory is asked for a renderer per candidate, both
 * when a row is painted and when its filter text is built. The popup is returned without being
 * shown, so the caller decides where it appears.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.lang.javascript.ecmascript6.ES6QualifiedNamedElementRenderer;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.IPopupChooserBuilder;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupChooserBuilder;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import java.awt.Component;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSImportPopup {
  @NotNull
  public static JBPopup createPopup(@NotNull Project project,
                                    @NotNull RendererFactory factory,
                                    @NotNull List<? extends JSImportCandidateWithExecutor> elements,
                                    @NlsContexts.PopupTitle @Nullable String title,
                                    @NotNull Processor<? super JSImportCandidateWithExecutor> processor) {
    // Guards against an empty list, but the check runs only when assertions are enabled.
    assert !elements.isEmpty() : "Attempted to show a navigation popup with zero elements";

    // create popup
    ListCellRenderer<JSImportCandidateWithExecutor> defaultRenderer = new ListCellRenderer<>() {
      @Override
      public Component getListCellRendererComponent(JList<? extends JSImportCandidateWithExecutor> list,
                                                    JSImportCandidateWithExecutor value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
        // The renderer gets the candidate's PSI element when it still resolves and the candidate
        // itself otherwise, so it must handle both kinds of value.
        PsiElement element = value.getElement();
        ListCellRenderer<Object> renderer = factory.create(value);
        return renderer.getListCellRendererComponent(list, element != null ? element : value, index, isSelected, cellHasFocus);
      }
    };
    IPopupChooserBuilder<? extends JSImportCandidateWithExecutor> builder =
      JBPopupFactory.getInstance().createPopupChooserBuilder(elements)
        .setFont(EditorUtil.getEditorFont())
        .setRenderer(defaultRenderer)
        .setNamerForFiltering(candidate -> {
          // The speed-search text is built per candidate; the factory is called again here, so it
          // may run several times for the same candidate.
          JSImportCandidateWithExecutor element = (JSImportCandidateWithExecutor)candidate;
          PsiElement el = element.getElement();
          if (el != null) {
            ListCellRenderer<Object> renderer = factory.create(element);
            if (renderer instanceof ES6QualifiedNamedElementRenderer && el instanceof JSElement) {
              //noinspection unchecked
              ES6QualifiedNamedElementRenderer<JSElement> psiRenderer = (ES6QualifiedNamedElementRenderer<JSElement>)renderer;
              // Element text and container text are joined by a space, so typing part of either
              // one matches the row.
              return psiRenderer.getElementText((JSElement)el) + " " + psiRenderer.getContainerText(((JSElement)el), ((JSElement)el).getName());
            }
          }
          // Used for every other renderer or element kind, and when the element no longer
          // resolves.
          return element.getName();
        })
        .withHintUpdateSupply();
    // Without a title the builder keeps its default header.
    if (title != null) {
      builder.setTitle(title);
    }
    JBPopup popup = builder.setItemsChosenCallback(selectedValues -> {
      // All selected values reach the processor in order, nulls are skipped, and the boolean the
      // processor returns is ignored, so one failure does not stop the rest.
      for (JSImportCandidateWithExecutor element : selectedValues) {
        if (element != null) {
          processor.process(element);
        }
      }
    }).createPopup();

    // The scroll pane is reachable only through the concrete PopupChooserBuilder; other builder
    // types keep their default borders.
    if (builder instanceof PopupChooserBuilder) {
      JScrollPane pane = ((PopupChooserBuilder<?>)builder).getScrollPane();
      pane.setBorder(null);
      pane.setViewportBorder(null);
    }
    // Closes the popup if the project enters dumb mode while it is open.
    NavigationUtil.hidePopupIfDumbModeStarts(popup, project);
    return popup;
  }

  /**
   * Implementations should be cheap, because create runs on every repaint of a row and every
   * filter update.
   */
  public interface RendererFactory {
    @NotNull
    ListCellRenderer<Object> create(@NotNull JSImportCandidateWithExecutor candidate);
  }
}
