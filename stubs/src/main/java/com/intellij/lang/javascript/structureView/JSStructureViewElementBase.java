// Stand-in for the JavaScript language core: a node of a script's structure that frameworks may give nodes of their own.
package com.intellij.lang.javascript.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;

public abstract class JSStructureViewElementBase implements StructureViewTreeElement {
  private JSFrameworkSpecificNodeProvider myNodeProvider;

  /** This node, with its children and name from [provider]. */
  public JSStructureViewElementBase withNodeProvider(JSFrameworkSpecificNodeProvider provider) {
    myNodeProvider = provider;
    return this;
  }

  public JSFrameworkSpecificNodeProvider getNodeProvider() {
    return myNodeProvider;
  }
}
