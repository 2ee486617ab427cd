package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.flex.JSQualifiedNamedElementRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows an element that an import would bring in by its qualified name, with the file it is in.
 */
public class ES6QualifiedNamedElementRenderer<T extends PsiElement> extends DefaultListCellRenderer {
  /** The qualified name of [element], or its plain name when it has none. */
  public @NotNull String getElementText(@NotNull T element) {
    return JSQualifiedNamedElementRenderer.getQualifiedName(element);
  }

  /** The name of the file that holds [element]; empty when it is in none. */
  public @NotNull String getContainerText(@NotNull T element, @Nullable String name) {
    PsiFile file = element.getContainingFile();
    return file != null ? file.getName() : "";
  }

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // The super call sets colours, selection and a default text from the value; for PSI elements
    // the text is then replaced.
    Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof PsiElement) {
      @SuppressWarnings("unchecked") T element = (T)value;
      // The container is looked up with a null name; an element outside any file leaves a trailing
      // space, e.g. `Foo.bar a.ts` or `Foo.bar `.
      setText(getElementText(element) + " " + getContainerText(element, null));
    }
    return component;
  }
}
