// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Insets;
import java.util.function.Supplier;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

public class JBUI {
  public static int scale(int value) {
    // Returns the value unchanged, where the platform multiplies it by the UI scale factor.
    return value;
  }

  public static JBInsets insets(int top, int left, int bottom, int right) {
    // Unscaled here, as are the other insets and border helpers below, where the platform scales
    // them.
    return new JBInsets(top, left, bottom, right);
  }

  public static JBInsets insets(int topBottom, int leftRight) {
    return insets(topBottom, leftRight, topBottom, leftRight);
  }

  public static JBInsets insetsTop(int top) {
    return insets(top, 0, 0, 0);
  }

  public static JBInsets insetsBottom(int bottom) {
    return insets(0, 0, bottom, 0);
  }

  public static JBInsets emptyInsets() {
    return JBInsets.emptyInsets();
  }

  public static JBInsets insetsLeft(int left) {
    return insets(0, left, 0, 0);
  }

  public static class Borders {
    public static JBEmptyBorder empty(int top, int left, int bottom, int right) {
      return new JBEmptyBorder(top, left, bottom, right);
    }

    public static JBEmptyBorder empty(int vertical, int horizontal) {
      return empty(vertical, horizontal, vertical, horizontal);
    }

    public static JBEmptyBorder empty(int offset) {
      return empty(offset, offset);
    }

    public static JBEmptyBorder empty() {
      return empty(0);
    }

    public static JBEmptyBorder empty(Insets insets) {
      return empty(insets.top, insets.left, insets.bottom, insets.right);
    }

    public static JBEmptyBorder emptyTop(int offset) {
      return empty(offset, 0, 0, 0);
    }

    public static JBEmptyBorder emptyLeft(int offset) {
      return empty(0, offset, 0, 0);
    }

    public static JBEmptyBorder emptyRight(int offset) {
      return empty(0, 0, 0, offset);
    }

    public static Border customLine(Color color, int top, int left, int bottom, int right) {
      return new MatteBorder(top, left, bottom, right, color);
    }

    public static Border customLine(Color color) {
      return customLine(color, 1, 1, 1, 1);
    }

    public static Border compound(Border outside, Border inside) {
      return new CompoundBorder(outside, inside);
    }
  }

  /**
   * Fixed values here, where the platform takes them from the current theme.
   */
  public static class CurrentTheme {
    public static class ContextHelp {
      public static final java.awt.Color FOREGROUND = java.awt.Color.gray;
    }

    public static class Validator {
      public static Color warningBackgroundColor() {
        return new Color(0xFFF3D6);
      }
    }

    public static class LicenseDialog {
      public static Color getSeparatorColor() {
        return Color.lightGray;
      }

      public static class LicenseList {
        public static Color getSeparatorColor() {
          return Color.lightGray;
        }
      }
    }

    public static class MainToolbar {
      public static class Dropdown {
        public static Insets borderInsets() {
          return insets(3, 10, 3, 6);
        }
      }

      public static class Button {
        public static JBValue hoverArc() {
          return new JBValue(8);
        }
      }
    }

    public static class StatusBar {
      public static class Widget {
        /** The name of the border of a status bar widget. */
        public static String borderName() {
          return "StatusBar.Widget.border";
        }

        /** The name of the border of a status bar widget that shows an icon. */
        public static String iconBorderName() {
          return "StatusBar.Widget.iconBorder";
        }
      }
    }

    public static class Popup {
      public static class Selection {
        public static final Supplier<Integer> ARC = () -> 8;
        public static final Supplier<Integer> LEFT_RIGHT_INSET = () -> 6;
      }
    }
  }
}
