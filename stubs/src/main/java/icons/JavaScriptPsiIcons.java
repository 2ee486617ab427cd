// Stand-in for the JavaScript plug-in's icons: blank 16x16 icons.
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class JavaScriptPsiIcons {
  /**
   * Blank transparent 16x16 images, not the plug-in's pictures.
   */
  private static Icon blank() { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)); }

  public static final class Members {
    public static final Icon TypeScript_index_signature = blank();
  }

  public static final class Classes {
    public static final Icon Alias = blank();
  }
}
