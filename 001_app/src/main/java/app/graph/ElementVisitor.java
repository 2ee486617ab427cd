package app.graph;

/**
 * Interface to visit a bunch of shapes.
 *
 */
public interface ElementVisitor {

    /**
     * Visits a shape.
     *
     * @param s Shape to visit.
     */
    void visitElement(Shape s);
}
