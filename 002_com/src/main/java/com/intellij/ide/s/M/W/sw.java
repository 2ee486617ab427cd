package com.intellij.ide.s.M.W;

import javax.swing.JPanel;

/** A panel that wraps a dialog's content. */
public class sw extends JPanel {
}
