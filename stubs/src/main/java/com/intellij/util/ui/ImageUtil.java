// Stand-in for the host platform: images made for a screen.
package com.intellij.util.ui;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

public class ImageUtil {
  public static BufferedImage createImage(GraphicsConfiguration configuration, int width, int height, int type) {
    // Ignores configuration; the platform's image follows its screen scale.
    return new BufferedImage(width, height, type);
  }
}
