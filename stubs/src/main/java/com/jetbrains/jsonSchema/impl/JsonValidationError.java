// Stand-in for the JSON schema plug-in: what a schema check found; here only the data of missing properties.
package com.jetbrains.jsonSchema.impl;

import java.util.Collection;

public final class JsonValidationError {
  private JsonValidationError() {
  }

  /** A property the schema asks for: its name, its type, its default value and how many enum values it may take. */
  public record MissingPropertyIssueData(String propertyName, JsonSchemaType propertyType, Object defaultValue, int enumItemsCount) {
  }

  public record MissingMultiplePropsIssueData(Collection<MissingPropertyIssueData> myMissingPropertyIssues) {
  }
}
