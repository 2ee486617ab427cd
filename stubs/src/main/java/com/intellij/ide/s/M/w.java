// Stand-in for the host platform: an obfuscated component over a licence-dialog state.
package com.intellij.ide.s.M;

public class w extends javax.swing.JPanel {
  private final com.intellij.ide.s.M.s.O state;

  public w(com.intellij.ide.s.M.s.O state, long key) {
    this.state = state;
  }
}
