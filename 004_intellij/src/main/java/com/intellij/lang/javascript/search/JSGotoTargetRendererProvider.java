/*
 * Renders chooser list cells by turning named JavaScript elements into a text label and passing
 * that to the standard Swing renderer.
 */
package com.intellij.lang.javascript.search;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import java.awt.Component;

public final class JSGotoTargetRendererProvider {
  private JSGotoTargetRendererProvider() {
  }

  /** Draws a JavaScript target in a chooser list: its name, then where it is (its qualified name's namespace, else its file). */
  public static class JSClassListCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // A value that is not a named element is passed on as it is, so the default renderer shows
      // its toString.
      Object text = value;
      if (value instanceof JSPsiNamedElementBase element) {
        String container = getContainerText(element);
        // Example: an element Foo with qualified name a.b.Foo gives "Foo (a.b)". With neither a
        // namespace nor a file it gives just "Foo".
        text = getElementText(element) + (container == null ? "" : " (" + container + ")");
      }
      return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }

    public @NotNull String getElementText(@NotNull JSPsiNamedElementBase element) {
      String name = element.getName();
      // An unnamed element gives empty text, so its label can read " (app.js)".
      return name == null ? "" : name;
    }

    public @Nullable String getContainerText(@NotNull JSPsiNamedElementBase element) {
      String qualifiedName = element instanceof JSQualifiedNamedElement named ? named.getQualifiedName() : null;
      int dot = qualifiedName == null ? -1 : qualifiedName.lastIndexOf('.');
      // This needs dot > 0, so a name with no dot, or one starting with a dot, falls back to the
      // file name. For example, Foo in app.js gives "app.js".
      if (dot > 0) return qualifiedName.substring(0, dot);
      PsiFile file = element.getContainingFile();
      return file == null ? null : file.getName();
    }
  }
}
