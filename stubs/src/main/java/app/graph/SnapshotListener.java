// Stand-in for the graph engine library: hears of snapshots made and dropped.
package app.graph;

interface SnapshotListener {
  void snapshotCreated(Snapshot snapshot);

  void snapshotDisposed(Snapshot snapshot);
}
