// Stand-in for the diagram plug-in: a node of a diagram, standing for an element of type T.
package com.intellij.diagram;

public interface DiagramNode<T> {
}
