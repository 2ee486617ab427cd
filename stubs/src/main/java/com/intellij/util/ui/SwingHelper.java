// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import javax.swing.JEditorPane;

public class SwingHelper {
  /** Makes the window that holds [components] as large as their preferred sizes ask. */
  public static void resizeDialogToFitTextFor(javax.swing.JComponent... components) {
    java.awt.Window window = components.length == 0 ? null : javax.swing.SwingUtilities.getWindowAncestor(components[0]);
    if (window != null) window.pack();
  }

  /** Fills the field's history from [historyProvider] each time its list opens. */
  public static void addHistoryOnExpansion(com.intellij.ui.TextFieldWithHistory textFieldWithHistory,
                                           java.util.function.Supplier<java.util.List<String>> historyProvider) {
    textFieldWithHistory.addPopupMenuListener(new com.intellij.ui.PopupMenuListenerAdapter() {
      @Override
      public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
        Object selected = textFieldWithHistory.getSelectedItem();
        textFieldWithHistory.setHistory(historyProvider.get());
        textFieldWithHistory.setSelectedItem(selected);
      }
    });
  }

  /** Path completion and a browse dialog for the field; the stand-in has no file chooser, so it adds neither. */
  public static void installFileCompletionAndBrowseDialog(com.intellij.openapi.project.Project project, javax.swing.JComponent field,
                                                          com.intellij.openapi.fileChooser.FileChooserDescriptor descriptor) {
  }

  /** Grows the dialog's window to its preferred size where it is smaller. */
  public static void adjustDialogSizeToFitPreferredSize(com.intellij.openapi.ui.DialogWrapper dialogWrapper) {
    java.awt.Window window = dialogWrapper.getWindow();
    java.awt.Dimension preferred = window.getPreferredSize();
    window.setSize(Math.max(window.getWidth(), preferred.width), Math.max(window.getHeight(), preferred.height));
  }

  public static javax.swing.JPanel newHorizontalPanel(float verticalAlignment, java.awt.Component... children) {
    javax.swing.JPanel panel = new javax.swing.JPanel();
    panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.X_AXIS));
    for (java.awt.Component child : children) {
      if (child instanceof javax.swing.JComponent component) component.setAlignmentY(verticalAlignment);
      panel.add(child);
    }
    return panel;
  }

  public static class HtmlViewerBuilder {
    public JEditorPane create() {
      JEditorPane pane = new JEditorPane("text/html", "");
      pane.setEditable(false);
      pane.setOpaque(false);
      return pane;
    }
  }

  /** A field with history, filled from [historyProvider] each time its list opens; the stand-in's browse button opens nothing. */
  public static com.intellij.ui.TextFieldWithHistoryWithBrowseButton createTextFieldWithHistoryWithBrowseButton(
    com.intellij.openapi.project.Project project, com.intellij.openapi.fileChooser.FileChooserDescriptor descriptor,
    java.util.function.Supplier<java.util.List<String>> historyProvider) {
    com.intellij.ui.TextFieldWithHistoryWithBrowseButton field = new com.intellij.ui.TextFieldWithHistoryWithBrowseButton();
    addHistoryOnExpansion(field.getChildComponent(), historyProvider);
    return field;
  }

  /** Replaces the field's history (or adds to it when [mergeWithPrevHistory]), keeping the text shown. */
  public static void setHistory(com.intellij.ui.TextFieldWithHistory field, java.util.List<String> history, boolean mergeWithPrevHistory) {
    java.util.Set<String> items = new java.util.LinkedHashSet<>(mergeWithPrevHistory ? field.getHistory() : java.util.List.of());
    items.addAll(history);
    Object selected = field.getSelectedItem();
    field.setHistory(new java.util.ArrayList<>(items));
    field.setSelectedItem(selected);
  }

  /** Sets the component's preferred width, keeping its preferred height. */
  public static void setPreferredWidth(java.awt.Component component, int width) {
    component.setPreferredSize(new java.awt.Dimension(width, component.getPreferredSize().height));
  }

  /** Widens the field, never narrows it, so that its text shows whole beside the arrow button (about as wide as the field is high). */
  public static void setPreferredWidthToFitText(com.intellij.ui.TextFieldWithHistoryWithBrowseButton component) {
    String text = component.getChildComponent().getText();
    int textWidth = component.getFontMetrics(component.getFont()).stringWidth(text == null ? "" : text);
    java.awt.Dimension size = component.getPreferredSize();
    component.setPreferredSize(new java.awt.Dimension(Math.max(size.width, textWidth + size.height), size.height));
  }
}
