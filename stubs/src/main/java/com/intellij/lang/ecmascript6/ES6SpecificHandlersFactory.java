// Stand-in for the JavaScript language core: the handlers of ECMAScript 6 code, the plain ones.
package com.intellij.lang.ecmascript6;

import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;

public class ES6SpecificHandlersFactory extends JSDialectSpecificHandlersFactory {
}
