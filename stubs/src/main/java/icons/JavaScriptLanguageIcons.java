// Stand-in for the JavaScript plug-in's icons: blank 16x16 icons.
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class JavaScriptLanguageIcons {
  /**
   * Every icon here is an empty, fully transparent 16x16 image, unlike the JavaScript plug-in,
   * whose icons are loaded from its image resources.
   */
  private static Icon blank() { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)); }

  public static final class Testing {
    public static final Icon TestRunnerWatch = blank();

    public static final class Vitest {
      public static final Icon Vitest = blank();
    }
  }

  public static final class Logos {
    public static final Icon TwitterBootstrapLogo = blank();
    public static final Icon Jsx_16 = blank();
  }

  public static final class Flowjs {
    public static final Icon Flow16 = blank();
  }

  public static final class Nodejs {
    public static final Icon PackageJson = blank();
  }

  public static final class BuildTools {
    public static final class Npm {
      public static final Icon Npm_16 = blank();
    }

    public static final class Gulp {
      public static final Icon Gulp = blank();
    }

    public static final class Grunt {
      public static final Icon Grunt = blank();
    }
  }

  public static final class Typescript {
    public static final Icon TypeScriptServiceBasedTypeEngine = blank();
    public static final Icon TypeScript_Compiler = blank();
  }
}
