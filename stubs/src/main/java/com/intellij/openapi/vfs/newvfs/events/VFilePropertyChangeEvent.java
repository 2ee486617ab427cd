// Stand-in for the host platform: a property of a file, such as its name, changed.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFilePropertyChangeEvent extends VFileEvent {
  public static final String PROP_NAME = "name";

  private final VirtualFile myFile;
  private final String myPropertyName;
  private final Object myOldValue;
  private final Object myNewValue;

  public VFilePropertyChangeEvent(VirtualFile file, String propertyName, Object oldValue, Object newValue) {
    myFile = file;
    myPropertyName = propertyName;
    myOldValue = oldValue;
    myNewValue = newValue;
  }

  public String getPropertyName() { return myPropertyName; }

  public Object getOldValue() { return myOldValue; }

  public Object getNewValue() { return myNewValue; }

  public boolean isRename() { return PROP_NAME.equals(myPropertyName); }

  /** The path before the change. */
  @Override
  public String getPath() { return myFile.getPath(); }

  @Override
  public VirtualFile getFile() { return myFile; }
}
