// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui;

import com.intellij.ui.scale.ScaleContext;
import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AppUIUtil {
  /** The fractional-metrics hint of the UI's text; the settings page is not here, so off. */
  public static Object getAdjustedFractionalMetricsValue() {
    return java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_OFF;
  }

  /** Runs [runnable] later on the event thread unless [project] is disposed by then. */
  public static void invokeLaterIfProjectAlive(com.intellij.openapi.project.Project project, Runnable runnable) {
    com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(() -> {
      if (!project.isDisposed()) runnable.run();
    });
  }

  public static void invokeOnEdt(Runnable runnable) {
    com.intellij.util.ui.UIUtil.invokeLaterIfNeeded(runnable);
  }

  /** The application's icon; the host's image is not here, so it is a blank image of the asked size. */
  public static Icon loadApplicationIcon(ScaleContext context, int size) {
    int scaled = (int) Math.round(size * context.getScale());
    return new ImageIcon(new BufferedImage(scaled, scaled, BufferedImage.TYPE_INT_ARGB));
  }
}
