// Stand-in for the graph engine library: a named realizer configuration: one part for each part class.
package app.graph;

class RealizerConfig {
  final String name;
  W.y.yw ywImpl;
  W.y.Wq wqImpl;
  W.y.YC ycImpl;
  W.y.MN mnImpl;
  W.y.i iImpl;
  W.y.y1 y1Impl;
  W.y.sT stImpl;
  W.y.MM mmImpl;
  W.y.W1 w1Impl;
  W.y.pD pdImpl;
  W.y.YQ yqImpl;
  W.y.s.x xImpl;
  W.y.v2 v2Impl;
  W.y.s1 s1Impl;
  W.y.BR brImpl;
  Xa xaImpl;
  Xj xjImpl;

  RealizerConfig(String name) {
    this.name = name;
  }
}
