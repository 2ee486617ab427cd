// Stand-in for the host platform: the SVG image loader (no renderer here: blank images).
package com.intellij.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Loads an SVG image. The host's renderer is not here: the data is read, and the image is blank, 16 by 16 at the scale. */
public final class SVGLoader {
  public static Image load(URL url, float scale) throws IOException {
    try (InputStream stream = url.openStream()) {
      return load(stream, scale);
    }
  }

  public static Image load(InputStream stream, float scale) throws IOException {
    stream.readAllBytes();
    int size = Math.max(1, Math.round(16 * scale));
    return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
  }
}
