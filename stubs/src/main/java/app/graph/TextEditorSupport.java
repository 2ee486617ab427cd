// Stand-in for the graph engine library: the inline text editor of a view.
package app.graph;

interface TextEditorSupport {
  void finishEditing(boolean commit);
}
