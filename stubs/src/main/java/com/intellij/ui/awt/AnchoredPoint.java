// Stand-in for the host platform: the points of a component that a popup can be anchored to.
package com.intellij.ui.awt;

public class AnchoredPoint {
  public enum Anchor { TOP_LEFT, TOP, TOP_RIGHT, RIGHT, BOTTOM_RIGHT, BOTTOM, BOTTOM_LEFT, LEFT, CENTER }
}
