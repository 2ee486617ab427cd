package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manages named port configurations for nodes.<br>
 *
 * Each configuration consists of several parts that can be registered
 * by name.
 */
public final class NodePortConfigs {

  /**
   * Maps configuration name to PortConfiguration. configNames is a live read-only view of the
   * keys, so it reflects later adds and removes.
   */
  final Map configs = new HashMap();  
  final Set configNames = Collections.unmodifiableSet(configs.keySet());
  /**
   * Not stored in configs, so applyConfig and getConfigPart do not find "DEFAULT" unless it is
   * registered separately.
   */
  final PortConfiguration defaultConfig = new PortConfiguration("DEFAULT");

  /**
   * No instance can be created outside this class.
   */
  private NodePortConfigs()
  {
  }

  /**
   * Creates a new map to pass it to {@link #addConfig(String, Map)} to register a port
   * configuration.
   *
   * @return the new map
   */
  public Map createMap() {
    return new HashMap();
  }

  /**
   * Registers a new port configuration with the given name and parts, or replaces
   * a configuration with the same name if it already exists.
   *
   * @param name    the name to identify the new configuration.
   * @param configMap a map with key/value pairs, where keys are port configuration part
   *                classes and objects of this type are values.
   *                <p>Valid keys are
   *                      Painter4.class,
   *                      HitPredicate.class,
   *                      PortBoundsPart.class,
   *                      PortContainsPart.class,
   *                      PortIntersectionPart.class,
   *                      PortSelectionPart.class,
   *                      PortUnionPart.class.
   */
  public void addConfig(final String name, final Map configMap)
  {
    // Missing keys leave their part null, and keys outside the listed classes are ignored. A value
    // not of its key's type throws ClassCastException. Replacing a name builds a new object, so
    // nodes holding the old configuration keep it.
    final PortConfiguration config = new PortConfiguration(name);
    config.painter = (Painter4)configMap.get(Painter4.class);
    config.hitPredicate = (HitPredicate)configMap.get(HitPredicate.class);
    config.boundsPart = (PortBoundsPart)configMap.get(PortBoundsPart.class);
    config.containsPart = (PortContainsPart)configMap.get(PortContainsPart.class);
    config.intersectionPart = (PortIntersectionPart)configMap.get(PortIntersectionPart.class);
    config.selectionPart = (PortSelectionPart)configMap.get(PortSelectionPart.class);
    config.unionPart = (PortUnionPart)configMap.get(PortUnionPart.class);
    configs.put(name,config);
  }

  /**
   * Removes the specified configuration. If no such configuration exists,
   * the method does nothing.
   *
   * @param name the configuration to remove
   */
  public void removeConfig(final String name)
  {
    configs.remove(name);
  }

  /**
   * Returns an unmodifiable set of registered configuration names.
   *
   * @return an unmodifiable set
   */
  public Set getConfigNames()
  {
    return configNames;
  }

  /**
   * Applies the specified configuration to a given node.
   *
   * @param  node              the node to configure.
   * @param  name              the name of the configuration to apply.
   */
  public void applyConfig(final Node2 node, final String name)
  {
    // An unknown name throws here, whereas getConfigPart returns null.
    final PortConfiguration config = (PortConfiguration)configs.get(name);
    if (config == null)
      throw new IllegalArgumentException(
        new StringBuffer("NodePort configuration does not exist: ")
          .append('"').append(name).append('"').toString());
    // Compares by reference; an identical configuration is left in place.
    if (node.portConfig != config)
      node.portConfig = config;
  }

  /**
   * Returns a part of a given port configuration.
   *
   * @param name    the name of the port configuration.
   * @param partInterface the desired part.
   * @return the requested part or <code>null</code> if the specified configuration hasn't
   *         been registered or the part class is unknown.
   */
  public Object getConfigPart(final String name, final Class partInterface)
  {
    // Class is matched by identity, so a subtype or any other class yields null.
    final PortConfiguration config = (PortConfiguration)configs.get(name);
    if (config == null)
      return null;
    else if (partInterface == Painter4.class)
      return config.painter;
    else if (partInterface == HitPredicate.class)
      return config.hitPredicate;
    else if (partInterface == PortBoundsPart.class)
      return config.boundsPart;
    else if (partInterface == PortContainsPart.class)
      return config.containsPart;
    else if (partInterface == PortIntersectionPart.class)
      return config.intersectionPart;
    else if (partInterface == PortSelectionPart.class)
      return config.selectionPart;
    else if (partInterface == PortUnionPart.class)
      return config.unionPart;
    else
      return null;
  }

  /**
   * Returns the default port configuration.
   *
   * @return the default configuration.
   */
  PortConfiguration getDefaultConfig()
  {
    return defaultConfig;
  }

}
