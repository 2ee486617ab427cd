// Stand-in for the JavaScript language core: the extends list of an ES6 class.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;

public interface ES6ReferenceList extends JSReferenceList {
  /** How resolving an extends clause to a constructor failed, each with the key of its message. */
  enum Errors {
    NO_ERROR(null),
    CIRCLE("typescript.validation.message.extends.circle"),
    NO_CONSTRUCTOR("typescript.validation.message.extends.no.constructor"),
    NO_COUNT_TYPE_ARGUMENTS("typescript.validation.message.extends.type.arguments.count"),
    MANY_CONSTRUCTORS_WITH_DIFF_TYPES("typescript.validation.message.extends.constructors.different.types"),
    IS_NO_CLASS("typescript.validation.message.extends.not.class");

    private final String myKey;

    Errors(String key) {
      myKey = key;
    }

    public String getString() {
      return myKey;
    }
  }
}
