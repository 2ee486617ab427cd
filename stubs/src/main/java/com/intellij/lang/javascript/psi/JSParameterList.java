// Stand-in for the JavaScript language core: the PSI of JSParameterList.
package com.intellij.lang.javascript.psi;

public interface JSParameterList extends JSElement {
  /** The parameters: the parameter-list entries among the children. */
  default JSParameterListElement[] getParameters() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSParameterListElement).toArray(JSParameterListElement[]::new);
  }

  /** The parameters that are variables, leaving out destructuring patterns. */
  default JSParameter[] getParameterVariables() {
    return java.util.Arrays.stream(getParameters()).filter(p -> p instanceof JSParameter).toArray(JSParameter[]::new);
  }
}
