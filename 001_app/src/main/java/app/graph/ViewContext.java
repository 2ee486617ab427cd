/*
 * Named holder of mutable per-view collaborators. Only the name is fixed at construction; every
 * other field stays null until it is assigned.
 */
package app.graph;

final class ViewContext {

    final String name;
    BendHandler bendHandler;
    ContextSettings contextSettings;
    Port port;
    Hints hints;
    Connector connector;
    PathRenderer pathRenderer;
    PathRenderer2 pathRenderer2;
    PathCostFunction pathCostFunction;
    Router router;
    PathCalculator pathCalculator;
    Surface surface;
    Segment segment;
    Grid grid;
    ItemCallback itemCallback;
    ElementVisitor elementVisitor;
    Path path;

    ViewContext(String name){
        this.name = name;
    }

}
