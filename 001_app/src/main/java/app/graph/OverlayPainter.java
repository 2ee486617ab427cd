/*
 * Paints an Overlay as a Drawable, running its content painting with the painting flag forced on
 * and restoring the prior value.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

final class OverlayPainter implements Drawable {

    private final Rectangle bounds = new Rectangle();
    private final Overlay view;

    OverlayPainter(Overlay view) {
        this.view = view;
    }

    public void renderOverlay(Graphics2D g) {
    }

    public void paint(Graphics2D g) {
        boolean b = view.isPainting();

        view.setPainting(true);
        view.paintContent(g);
        view.setPainting(b);
    }

    public Rectangle getBounds() {
        // Marking the reused rectangle empty keeps an earlier result from carrying over into
        // calcBounds.
        bounds.width = -1;
        bounds.height = -1;
        view.calcBounds(bounds);
        return bounds;
    }
}
