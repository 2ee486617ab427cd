// Stand-in for the diagram plug-in: the graph builder behind a diagram.
package com.intellij.uml;

public interface UmlGraphBuilder {
}
