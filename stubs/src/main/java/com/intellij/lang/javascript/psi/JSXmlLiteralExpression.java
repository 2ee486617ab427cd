// Stand-in for the JavaScript language core: an XML literal in code, such as a JSX tag.
package com.intellij.lang.javascript.psi;

public interface JSXmlLiteralExpression extends JSExpression {
}
