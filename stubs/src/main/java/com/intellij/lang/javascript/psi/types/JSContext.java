// Stand-in for the JavaScript language core: whether a member belongs to the class or its instances.
package com.intellij.lang.javascript.psi.types;

public enum JSContext { STATIC, INSTANCE, UNKNOWN }
