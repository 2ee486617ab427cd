// Stand-in for the JavaScript language core: the base of the handlers that generate class members, which choose the members
// from candidates; the member generation is not here.
package com.intellij.lang.javascript.generation;

public abstract class BaseJSGenerateHandler {
  /** Which candidates are taken without a chooser: All of them. */
  public enum ElementsToSelect { All }
}
