// Stand-in for the host platform: whether saved settings follow the user to other machines; nothing syncs them here.
package com.intellij.openapi.components;

public enum RoamingType {
  DEFAULT, DISABLED
}
