// Stand-in for the graph engine library: the geometry of a shape.
package app.geom;

public class ShapeGeometry {
}
