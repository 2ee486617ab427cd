/*
 * Keeps named Configuration objects, each built from a caller's map plus shared defaults, and
 * applies one by name to a Configurable. A null name resets the target to a fresh default
 * configuration. After either case apply tells the target its configuration changed and refreshes
 * it. get returns one handler of a requested type from a registered configuration.
 */
package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registry of named configurations that can be applied to {@link Configurable} instances.
 */ 
public final class ConfigRegistry {

  private final Map defaults;

  Map configurations;

  Set names;

  ConfigRegistry(final Map defaults){
    this.configurations= new HashMap();    
    // A live read-only view of the keys, so getNames reflects later register and unregister calls
    // without copying.
    this.names= Collections.unmodifiableSet(configurations.keySet());      
    this.defaults = defaults;
  }
  
  /**
   * Returns a fresh copy of the defaults, not the registered configurations, so callers may change
   * it without touching the registry.
   */
  public Map getConfigurations() {
    final Map map = new HashMap();
    map.putAll(defaults);
    return map;
  }

  /**
   * A null name throws NullPointerException; a name already registered is replaced by the new
   * configuration.
   */
  public void register(final String configurationName, final Map map) {
    if (configurationName == null) {
      throw new NullPointerException("description");
    }

    final Configuration config = new Configuration(map, defaults, configurationName);
    configurations.put(configurationName, config);
  }

  
  /**
   * An unregistered name throws IllegalArgumentException before anything changes. In every other
   * case configurationChanged and refresh run, even when the same configuration was already set.
   */
  public void apply(final Configurable flags, final String configurationName) {
    if(configurationName == null) {
      flags.configuration = flags.createDefaultConfiguration();
    } else {
      final Configuration config = (Configuration)configurations.get(configurationName);
      if(config != null ) {
	if(flags.configuration != config) {
	  flags.configuration = config;
	}
      }
      else {
	throw new IllegalArgumentException("Unregistered configuration: " + configurationName);
      }
    }
    flags.configurationChanged();
    flags.refresh();
  }

  public Set getNames() {
    return names;
  }

  public void unregister(final String name) {
    this.configurations.remove(name);
  }
  
  /**
   * Returns null for an unknown name or for any type other than the five handler interfaces; the
   * match is on the exact class, so a subtype is not recognised.
   */
  public Object get(final String configurationName, final Class type) {
    final Configuration config = (Configuration)configurations.get(configurationName);
    if(config ==null) return null;
    if(type == PaintHandler.class) return config.paintHandler;
    if(type == ContainsHandler.class) return config.containsHandler;
    if(type == IntersectionHandler.class) return config.intersectionHandler;
    if(type == BoundsHandler.class) return config.boundsHandler;
    if(type == DataHandler.class) return config.dataHandler;
    return null;    
  }
}
