// Stand-in for the graph engine library: a stage that hands its work to another.
package layout.core;

public interface Delegating {
  LayoutStage getDelegate();

  void setDelegate(LayoutStage delegate);
}
