package app.graph;

import java.awt.geom.Line2D;

/**
 * Simple interface to visit a bunch of lines.
 */
interface LineVisitor {

    /**
     * Visits a line.
     *
     * @param line Line to visit.
     */
    void visitLine(Line2D line);
}
