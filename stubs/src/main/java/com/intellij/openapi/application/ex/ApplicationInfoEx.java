// Stand-in for the host platform: the product info.
package com.intellij.openapi.application.ex;

import java.util.Calendar;

/** The product's name, version and build dates. */
public abstract class ApplicationInfoEx {
  public abstract Calendar getBuildTime();

  public abstract Calendar getMajorReleaseBuildDate();

  public abstract String getVersionName();
}
