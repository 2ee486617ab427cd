// Stand-in for the host platform: the panel of an embedded browser (JCEF); no browser runs here.
package com.intellij.ui.jcef;

import javax.swing.JPanel;

public class JBCefBrowser {
  public static class MyPanel extends JPanel {
  }
}
