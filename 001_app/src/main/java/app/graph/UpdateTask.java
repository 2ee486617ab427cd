/*
 * Runnable that calls update on its Updater each time it runs.
 */
package app.graph;

class UpdateTask implements Runnable {
  private final Updater outer;

  UpdateTask(final Updater outer) {
    this.outer = outer;        
  }

  public void run() {
    this.outer.update();        
  }

}
