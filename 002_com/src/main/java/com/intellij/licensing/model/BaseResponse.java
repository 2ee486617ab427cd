package com.intellij.licensing.model;

import java.util.Date;

public class BaseResponse {
  public String getTitle(long key) {
    return null;
  }

  public Date getDate(long key) {
    return null;
  }

  public boolean isVisible(long key) {
    return false;
  }

  public boolean isReadable(long key) {
    return false;
  }

  public boolean isWritable(long key) {
    return false;
  }

  public boolean isHidden(long key) {
    return false;
  }

  public boolean isSelected(short first, short second, int third) {
    return false;
  }
}
