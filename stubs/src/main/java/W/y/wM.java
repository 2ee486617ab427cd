// Stand-in for the graph engine library: a copy factory that also copies the graphs inside folder nodes.
package W.y;

import java.util.HashMap;
import java.util.Map;

import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.NodeCursor;

import W.W.Wd;
import W.v.f;
import W.v.l;

public class wM extends Yu {
  private Wd folderCopier;

  /** Copies every node and edge of the source into the target. */
  public void s(y8 source, y8 target) {
    Map nodes = new HashMap();
    for (NodeCursor nc = source.nodes(); nc.ok(); nc.next()) {
      nodes.put(nc.node(), s(target, (f)nc.node()));
    }
    for (EdgeCursor ec = source.edges(); ec.ok(); ec.next()) {
      l e = (l)ec.edge();
      s(target, (f)nodes.get(e.source()), (f)nodes.get(e.target()), e);
    }
  }

  public Wd s_4() {
    return folderCopier;
  }

  public void s(Wd copier) {
    folderCopier = copier;
  }
}
