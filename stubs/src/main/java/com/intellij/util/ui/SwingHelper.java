// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import javax.swing.JEditorPane;

public class SwingHelper {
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
}
