/*
 * Abstract response whose subclasses supply a title, a date, four boolean states and a selected
 * flag, each read with key arguments.
 */
package com.intellij.licensing.model;

import java.util.Date;

public abstract class BaseResponse {
  public abstract String getTitle(long key);

  public abstract Date getDate(long key);

  public abstract boolean isVisible(long key);

  public abstract boolean isReadable(long key);

  public abstract boolean isWritable(long key);

  public abstract boolean isHidden(long key);

  public abstract boolean isSelected(short first, short second, int third);
}
