// Stand-in for the host platform: the local machine as a place where runs happen.
package com.intellij.execution.target.local;

import com.intellij.execution.target.TargetEnvironmentType;

public final class LocalTargetType extends TargetEnvironmentType<Object> {
  public static final String LOCAL_TYPE_ID = "local";
  public static final LocalTargetType INSTANCE = new LocalTargetType();

  private LocalTargetType() {
    super(LOCAL_TYPE_ID);
  }
}
