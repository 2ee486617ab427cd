/*
 * Pans a view's center toward a target in 20 ms timer ticks. Each tick covers the fraction speed
 * of the remaining distance, then updates the view. startAnimation sets the target, the speed and
 * a 500 ms deadline.
 */
package app.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * Panning animator.
 */
final class PanAnimator implements ActionListener {

    private final Timer timer;

    private Point2D.Double target;

    private double speed;

    private long deadline;

    private final ZoomAnimator owner;

    /**
     * Creates a new <code>PanAnimator</code>.
     *
     * @param zoomAnimator owner whose view is animated
     */
    public PanAnimator(final ZoomAnimator zoomAnimator) {
        super();
        owner = zoomAnimator;
        target = new Point2D.Double(0, 0);
        timer = new Timer(20, this);
        timer.setRepeats(true);
        timer.setDelay(20);
    }

    public void actionPerformed(ActionEvent evt) {
        Point2D cent = owner.view.getCenter();
        double zoom = owner.view.getZoom();
        double dx = target.x - cent.getX();
        double dy = target.y - cent.getY();
        // E.g. with center 0, target 100 and speed 0.25, successive ticks reach 25, 43.75 and
        // 57.8.
        double tx = cent.getX() + dx * speed;
        double ty = cent.getY() + dy * speed;
        double nx = target.x - tx;
        double ny = target.y - ty;
        // The on-screen gap is the world gap times zoom, so snapping happens once fewer than 5
        // pixels remain.
        if (speed >= 1.0
                || System.currentTimeMillis() > deadline
                || Math.max(Math.abs(nx), Math.abs(ny)) * zoom < 5.0) {
            // Finished, timed out or close enough: stop at the target.
            timer.stop();
            tx = target.x;
            ty = target.y;
        }
        owner.view.setCenter(tx, ty);
        owner.view.updateView();
    }

    public void startAnimation(final double targetX,
                               final double targetY,
                               final double stp) {
        target.x = targetX;
        target.y = targetY;
        speed = stp;
        // Give up after 500 ms.
        deadline = System.currentTimeMillis() + 500;
        // A call during a running animation only retargets it and extends the deadline.
        if (!timer.isRunning()) {
            timer.start();
        }
    }
}
