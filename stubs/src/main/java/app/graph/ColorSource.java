// Stand-in for the graph engine library: gives a color.
package app.graph;

import java.awt.Color;

interface ColorSource {
  Color getColor();
}
