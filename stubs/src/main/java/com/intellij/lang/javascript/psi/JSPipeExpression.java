// Stand-in for the JavaScript language core: a pipeline expression (`value |> f`), a call of its method expression on the piped value.
package com.intellij.lang.javascript.psi;

public interface JSPipeExpression extends JSCallLikeExpression {
}
