// Stand-in for the graph engine library: an item of geometry.
package chart.geom;

public interface GeomItem {
}
