// Stand-in for the JavaScript language core: a union whose alternative is chosen by where it is used.
package com.intellij.lang.javascript.psi.types;

public interface JSContextualUnionType extends JSUnionOrIntersectionType {
}
