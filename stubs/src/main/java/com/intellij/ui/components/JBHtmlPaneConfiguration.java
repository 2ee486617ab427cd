// Stand-in for the host platform: what an HTML pane adds to its style sheet.
package com.intellij.ui.components;

import java.util.function.Supplier;
import javax.swing.text.html.StyleSheet;

public final class JBHtmlPaneConfiguration {
  final Supplier<? extends StyleSheet> customStyleSheetProvider;

  private JBHtmlPaneConfiguration(Supplier<? extends StyleSheet> provider) {
    customStyleSheetProvider = provider;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private Supplier<? extends StyleSheet> myProvider;

    public Builder customStyleSheetProvider(Supplier<? extends StyleSheet> provider) {
      myProvider = provider;
      return this;
    }

    public JBHtmlPaneConfiguration build() {
      return new JBHtmlPaneConfiguration(myProvider);
    }
  }
}
