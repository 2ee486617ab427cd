// Stand-in for the graph engine library: a holder of images.
package app.swing.widgets;

import java.util.Collection;

interface ItemSlot {
  Collection getImages();
}
