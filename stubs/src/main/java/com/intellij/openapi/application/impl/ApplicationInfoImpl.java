// Stand-in for the host platform: the product info.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ex.ApplicationInfoEx;
import java.lang.management.ManagementFactory;
import java.util.Calendar;

/** The product's info. Its build date is the moment the program started. */
public class ApplicationInfoImpl extends ApplicationInfoEx {
  private static final ApplicationInfoImpl INSTANCE = new ApplicationInfoImpl();

  private final Calendar buildTime = Calendar.getInstance();

  private ApplicationInfoImpl() {
    buildTime.setTimeInMillis(ManagementFactory.getRuntimeMXBean().getStartTime());
  }

  public static ApplicationInfoImpl getShadowInstance() {
    return INSTANCE;
  }

  @Override
  public Calendar getBuildTime() {
    return (Calendar) buildTime.clone();
  }

  @Override
  public Calendar getMajorReleaseBuildDate() {
    return getBuildTime();
  }

  @Override
  public String getVersionName() {
    return System.getProperty("idea.product.name", "IDE");
  }
}
