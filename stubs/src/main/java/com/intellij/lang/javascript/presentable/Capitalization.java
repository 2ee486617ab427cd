// Stand-in for the JavaScript language core: how the words of an element's description are capitalized.
package com.intellij.lang.javascript.presentable;

public enum Capitalization {
  LowerCase, UpperCase, EachWordUpperCase
}
