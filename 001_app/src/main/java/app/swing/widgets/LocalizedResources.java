/*
 * Serves buttons, strings and actions from resource bundles chosen for the JVM default locale.
 * Each lookup maps the current locale to a BundleResources built once from all registered bundle
 * names and then cached. addBundleName also appends the new bundle to every cached locale, so
 * names may be registered before or after lookups. The enabled flag is copied into a
 * BundleResources only when it is built.
 */
package app.swing.widgets;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JButton;

import app.swing.collections.ListCursor;
import app.swing.collections.SimpleList;

/**
 * LocalizedResources localizes resources
 */
class LocalizedResources implements Resources
{
  private boolean enabled;
  /**
   * Maps each resolved Locale to its BundleResources; the shown code never removes entries.
   */
  private HashMap localeCache;
  private SimpleList bundleNames;
  
  /**
   * construct
   */
  LocalizedResources()
  {
    super();
    this.enabled = true;
    this.localeCache = new HashMap();
    this.bundleNames = new SimpleList();
  }
  
  /**
   * localization enabled property
   */
  boolean isEnabled()
  {
    return this.enabled;
  }
  
  /**
   * localization enabled property
   */
  void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  // register a bundle name and add it to every locale already resolved
  public void addBundleName(String name)
  {
    this.bundleNames.add(name);
    Iterator it = this.localeCache.entrySet().iterator();
    while (it.hasNext())
    {
      Map.Entry me = (Map.Entry)it.next();
      try
      {
        // A bundle missing for this locale is skipped silently, leaving that locale with the
        // bundles that were found.
        ResourceBundle b = ResourceBundle.getBundle(name, (Locale)me.getKey());
        ((BundleResources)me.getValue()).addBundle(b);
      }
      catch(MissingResourceException e)
      {
      }
    }
  }
  
  // javadoc inherited
  public JButton getButton(String name)
  {
    return resolveForLocale().getButton(name);
  }
  
  // javadoc inherited
  public String getString(String name)
  {
    return resolveForLocale().getString(name);
  }
  
  // javadoc inherited
  public Action getAction(String name)
  {
    return resolveForLocale().getAction(name);
  }
  
  // return the resources set to use for the current locale setting.
  private Resources resolveForLocale()
  {
    // The default locale is read on every call, so changing it later switches lookups to another
    // cached or newly built set.
    Locale locale = Locale.getDefault();
    Resources k = (Resources)this.localeCache.get(locale);
    if (k == null)
    {
      BundleResources resources = new BundleResources();
      resources.setEnabled(this.enabled);
      ListCursor it = this.bundleNames.cursor();
      while (it.hasCurrent())
      {
        try
        {
          ResourceBundle bundle = ResourceBundle.getBundle((String)it.current(), locale);
          resources.addBundle(bundle);
        }
        catch(MissingResourceException e)
        {
        }
        it.advance();
      }
      this.localeCache.put(locale, resources);
      return resources;
    }
    return k;
  }
  
}
