/*
 * Interpolates all four channels in a straight line between a start and an end color; of builds a
 * gradient even when one color is missing by fading the other to full transparency.
 */
package app.graph;

import java.awt.Color;

/*
 * Maps a range of values to a color value.
 */
final class ColorGradient {

  // value indices
  static final int RED = 0;
  static final int GREEN = 1;
  static final int BLUE = 2;
  static final int ALPHA = 3;
  
  /**
   * Channel values from 0 to 255, indexed by RED, GREEN, BLUE and ALPHA.
   */
  final int[] start;
  final int[] end;

  public ColorGradient(final Color start, final Color end) {
    this.start = new int[]{
      start.getRed(),
      start.getGreen(),
      start.getBlue(),
      start.getAlpha()
    };
    this.end = new int[]{
      end.getRed(),
      end.getGreen(),
      end.getBlue(),
      end.getAlpha()
    };
  }

  /**
   * t is the fraction toward end: t 0 gives start, t 1 gives end, and t 0.5 between red 200 and
   * red 100 gives 0.5*200 + 0.5*100 = 150. The int cast truncates. Color rejects channels outside
   * 0 to 255 with IllegalArgumentException, so a t outside 0 to 1 can throw.
   */
  public Color at(double t) {
    // the interpolation function :
    // f(x) = startValue + (t * (endValue - startValue));
    double at = 1 - t;
    return new Color((int)(at * start[RED] + t * end[RED]),
                     (int)(at * start[GREEN] + t * end[GREEN]),
                     (int)(at * start[BLUE] + t * end[BLUE]),
                     (int)(at * start[ALPHA]  + t * end[ALPHA])
                    );
  }

  /**
   * With one color missing, the other color at alpha 0 takes its place, so the gradient fades in
   * or out. With both missing it returns null, which callers must handle.
   */
  static ColorGradient of(Color start, Color end) {
    if(null != start) {
      if(null != end) {
        return new ColorGradient(start, end);
      } else {
        Color transparent = transparent(start);
        return new ColorGradient(start, transparent);
      }
    } else {
      if(null != end) {
        Color transparent = transparent(end);
        return new ColorGradient(transparent, end);
      } else {
        return null;
      }
    }
  }

  private static Color transparent(Color c) {
    return new Color(c.getRed(),c.getGreen(), c.getBlue(), 0);
  }
  
}
