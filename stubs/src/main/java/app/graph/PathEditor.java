// Stand-in for the graph engine library: changes a path context.
package app.graph;

class PathEditor extends ContextEditor {
  PathEditor(PathContext context) {
    super(context);
  }
}
