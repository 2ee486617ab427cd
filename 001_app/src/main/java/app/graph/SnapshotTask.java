/*
 * Renders a painter into a snapshot on start, adds it to the target scene and tells an optional
 * listener; dispose undoes both and clears the image.
 */
package app.graph;

import java.awt.Rectangle;

final class SnapshotTask extends Task{

  private final Painter2 painter;
  private final Scene target;
  private final boolean cached;
  private final SnapshotListener listener;
  private final Route source;
  
  private Snapshot image;
  
  
  public SnapshotTask(final Painter2 painter, final Scene target, final boolean cached, TaskGroup parent, long threadId, final SnapshotListener listener, Route source) {
    super(parent, threadId);
    this.painter = painter;
    this.target = target;
    this.cached = cached;
    this.listener = listener;
    this.source = source;
  }

  public void start() {
    Rectangle bounds = new Rectangle(this.painter.getBounds());
    
    bounds.grow(10, 10);
    
    // The third argument is max(width/4, height/4) of the grown bounds, rounded and capped at 16:
    // bounds of 40 by 100 give max(10, 25) = 25, so 16.
    image = Snapshot.create(SnapshotRenderer.render(this.painter, bounds, source), bounds, Math.min(16, Math.max((int) Math.rint(bounds.getWidth() / 4d), (int) Math.rint(bounds.getHeight() / 4d))), this.cached);
    
    this.target.addSnapshot(this.image);
    
    if (this.listener != null)
      this.listener.snapshotCreated(this.image);
    
    super.start();
  }

  /**
   * Call only between start and dispose; image is null before start and after dispose.
   */
  public void setScale(double scale) {
    this.image.setScale(scale);
  }
  
  public void dispose() {
    if (this.listener != null)
      this.listener.snapshotDisposed(this.image);
    this.target.removeSnapshot(this.image);
    this.image = null;
    
    super.dispose();
  }

}
