// Stand-in for the JavaScript language core: the suppressor registered for JavaScript, which takes the
// `// noinspection` comments of its base.
package com.intellij.lang.javascript.inspections;

public class JSDefaultInspectionSuppressor extends JSInspectionSuppressor {
}
