// Stand-in for the JavaScript language core: the base of a resolve processor that looks for one name.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.resolve.processors.JSResolveProcessor;

public abstract class JSResolveProcessorBase implements JSResolveProcessor {
  private final String myName;

  protected JSResolveProcessorBase(String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }
}
