package com.jetbrains.secure.core;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

public class ActionPermission extends Permission {
  private final Set<String> actions = new HashSet<String>();

  // key is accepted for callers but not used here
  public ActionPermission(final String name, final long key) {
    super(name);
    this.actions.add(name);
  }

  @Override
  public boolean implies(Permission permission) {
    if (!(permission instanceof ActionPermission)) {
      return false;
    } else {
      ActionPermission thatPermission = (ActionPermission) permission;
      return this.getName().equals(thatPermission.getName())
          || this.actions.containsAll(thatPermission.actions);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ActionPermission)) {
      return false;
    } else {
      ActionPermission thatPermission = (ActionPermission) obj;
      return this.actions.equals(thatPermission.actions);
    }
  }

  @Override
  public int hashCode() {
    return this.actions.hashCode();
  }

  @Override
  public String getActions() {
    return this.actions.toString();
  }
}
