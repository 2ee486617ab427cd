// Stand-in for the host platform: host API.
package com.intellij.ui;

import java.awt.Color;

public class DarculaColors {
  public static final Color RED = new Color(188, 63, 60);
}
