package com.intellij.ide.welcome;

import javax.swing.JPanel;

/** A section of the licence dialog. */
class sw extends JPanel {
}
