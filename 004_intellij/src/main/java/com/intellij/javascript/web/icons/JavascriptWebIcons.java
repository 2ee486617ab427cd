/*
 * Exposes icon constants, each loaded once at class initialization by passing a resource path to
 * the platform IconManager.
 */
package com.intellij.javascript.web.icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JavascriptWebIcons {

  public static final @NotNull Icon Htmx = load("icons/htmx.svg", -30871260, 2);

  private static @NotNull Icon load(
    @NotNull String path,
    int cacheKey,
    int flags
  ) {
    // The path resolves through this class's own class loader.
    Icon icon = IconManager.getInstance().loadRasterizedIcon(path, JavascriptWebIcons.class.getClassLoader(), cacheKey, flags);
    return icon;
  }
}
