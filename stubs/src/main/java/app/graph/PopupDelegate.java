// Stand-in for the graph engine library: what a closed popup hands on.
package app.graph;

class PopupDelegate {
  final PopupListener listener;

  PopupDelegate(PopupListener listener) {
    this.listener = listener;
  }
}
