// Stand-in for the graph engine library: the named parts of a routing configuration.
package app.graph;

import W.y.Bn;
import W.y.MO;
import W.y.X_;
import W.y.XF;
import W.y.Xd;
import W.y.k;
import W.y.m;
import W.y.s8;
import W.y.sN;
import W.y.sS;
import W.y.vD;
import W.y.vr;
import W.y.wZ;
import W.y.yb;

class RoutingContext {
  final String name;
  k calculator;
  Mx costFunction;
  m hints;
  XF settings;
  Mn renderer;
  Bn bendHandler;
  Xd source;
  s8 router;
  vD surface;
  vr segment;
  sN grid;
  wZ connector;
  sS port;
  X_ bend;
  MO obstacle;
  yb path;

  RoutingContext(String name) {
    this.name = name;
  }
}
