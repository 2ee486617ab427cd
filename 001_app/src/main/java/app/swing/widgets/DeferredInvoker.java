package app.swing.widgets;

import javax.swing.SwingUtilities;

/**
 * Invoke single-row updates at a later stage on the event dispatch thread.
 */
final class DeferredInvoker implements Runnable {

  private final RowUpdater target;
  private final int row;

  private DeferredInvoker(RowUpdater target, int row) {
    this.target=target;
    this.row=row;
  }

  public void run() {
    target.update(row);
  }

  /**
   * The row is captured now. The update runs on the event dispatch thread after events already
   * queued.
   */
  static void schedule(RowUpdater target, int row) {
    SwingUtilities.invokeLater(new DeferredInvoker(target, row));
  }
}
