// Stand-in for the JavaScript language core: the extends list of an ES6 class.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;

public interface ES6ReferenceList extends JSReferenceList {
}
