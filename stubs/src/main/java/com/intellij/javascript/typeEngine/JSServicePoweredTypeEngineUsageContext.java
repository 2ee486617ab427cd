// Stand-in for the JavaScript language core: where the type engine asks the service-powered types.
package com.intellij.javascript.typeEngine;

public enum JSServicePoweredTypeEngineUsageContext {
  DEFAULT,
  TYPE_DECLARATIONS,
  QUALIFIERS,
  CONTEXTUAL_TYPES,
  SAFE
}
