/*
 * Checks that an ActionPermission is equal to and implies another only by its action name,
 * whatever its number, and implies no permission of another action or of another Permission type.
 */
package com.jetbrains.secure.core;

import org.junit.jupiter.api.Test;

import java.io.FilePermission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ActionPermissionTest {
  @Test
  void aPermissionImpliesOnlyTheSameAction() {
    ActionPermission connect = new ActionPermission("connect", 1L);
    assertTrue(connect.implies(new ActionPermission("connect", 2L)));
    assertEquals(connect, new ActionPermission("connect", 3L));
    assertFalse(connect.implies(new ActionPermission("share", 1L)));
    assertFalse(connect.implies(new FilePermission("connect", "read")));
  }
}
