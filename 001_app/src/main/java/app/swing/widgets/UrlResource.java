package app.swing.widgets;

import java.net.URL;

/**
 * A base class for resources that are reachable by their URL.
 */
abstract class UrlResource {
  /**
   * Fixed at construction. Subclasses supply load and isAvailable.
   */
  final URL url;

  UrlResource(URL url) {
    this.url=url;
  }

  public URL getUrl() {
    return url;
  }

  abstract Object load();

  /**
   * Whether the content of the resource is ready to use.
   */
  abstract boolean isAvailable();
}
