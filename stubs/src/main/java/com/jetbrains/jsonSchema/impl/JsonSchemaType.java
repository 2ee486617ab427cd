// Stand-in for the JSON schema plug-in: the types a JSON schema gives a value.
package com.jetbrains.jsonSchema.impl;

public enum JsonSchemaType {
  _object
}
