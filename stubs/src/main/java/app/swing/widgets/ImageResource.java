// Stand-in for the graph engine library: an image resource.
package app.swing.widgets;

public interface ImageResource {
}
