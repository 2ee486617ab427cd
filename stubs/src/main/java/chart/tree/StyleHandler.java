// Stand-in for the graph engine library: handles the style of a realizer.
package chart.tree;

class StyleHandler {
}
