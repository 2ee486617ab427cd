// Stand-in for the graph engine library: an image with the URL it came from.
package app.swing.widgets;

import java.awt.Image;
import java.net.URL;

class ImageEntry {
  final Image image;
  final URL url;

  ImageEntry(Image image, URL url) {
    this.image = image;
    this.url = url;
  }

  public boolean equals(Object o) {
    if (!(o instanceof ImageEntry)) {
      return false;
    }
    ImageEntry other = (ImageEntry)o;
    return image == other.image && (url == null ? other.url == null : url.toString().equals(String.valueOf(other.url)));
  }

  public int hashCode() {
    return url == null ? 0 : url.toString().hashCode();
  }
}
