/*
 * Keeps named realizer configurations, each built from a map from interface Class to
 * implementation, and hands them to ConfigurableRealizer instances. Callers fill a map from
 * newConfigMap, register it under a name, and then use applyConfig or lookup. Applying a
 * configuration runs its s1 implementation, if there is one, then invalidates the realizer's shape
 * and repaints it.
 */
package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import W.y.BR;
import W.y.MM;
import W.y.MN;
import W.y.W1;
import W.y.Wq;
import W.y.YC;
import W.y.YQ;
import W.y.i;
import W.y.pD;
import W.y.s1;
import W.y.sT;
import W.y.v2;
import W.y.y1;
import W.y.yw;

public final class RealizerRegistry {
   /**
    * Named DEFAULT but kept apart from configs, so getConfig and lookup do not find it unless a
    * configuration is also registered under that name.
    */
   private final RealizerConfig defaultConfig = new RealizerConfig("DEFAULT");
   Map configs = new HashMap();
   /**
    * Unmodifiable view of the configs keys. It reflects later register and unregister calls, but
    * callers cannot edit it.
    */
   Set configNames;

   private RealizerRegistry() {
      this.configNames = Collections.unmodifiableSet(this.configs.keySet());
   }

   public Map newConfigMap() {
      return new HashMap();
   }

   /**
    * Registering a name again replaces the earlier entry. Realizers that already hold the old
    * configuration keep it until applyConfig runs again.
    */
   public void register(String name, Map config) {
      RealizerConfig cfg = createConfig(name, config);
      this.configs.put(name, cfg);
   }

   /**
    * Returns null for an unknown name, for a class not listed below, or when the registered map
    * had no entry for that class.
    */
   public Object lookup(String name, Class key) {
      RealizerConfig cfg = (RealizerConfig)this.configs.get(name);
      if (cfg == null) {
         return null;
      } else if (key == yw.class) {
         return cfg.ywImpl;
      } else if (key == Wq.class) {
         return cfg.wqImpl;
      } else if (key == YC.class) {
         return cfg.ycImpl;
      } else if (key == MN.class) {
         return cfg.mnImpl;
      } else if (key == i.class) {
         return cfg.iImpl;
      } else if (key == y1.class) {
         return cfg.y1Impl;
      } else if (key == sT.class) {
         return cfg.stImpl;
      } else if (key == MM.class) {
         return cfg.mmImpl;
      } else if (key == W1.class) {
         return cfg.w1Impl;
      } else if (key == pD.class) {
         return cfg.pdImpl;
      } else if (key == YQ.class) {
         return cfg.yqImpl;
      } else if (key == W.y.s.x.class) {
         return cfg.xImpl;
      } else if (key == v2.class) {
         return cfg.v2Impl;
      } else if (key == s1.class) {
         return cfg.s1Impl;
      } else if (key == BR.class) {
         return cfg.brImpl;
      } else if (key == Xa.class) {
         return cfg.xaImpl;
      } else {
         return key == Xj.class ? cfg.xjImpl : null;
      }
   }

   RealizerConfig getDefaultConfig() {
      return this.defaultConfig;
   }

   RealizerConfig getConfig(String name) {
      RealizerConfig cfg = (RealizerConfig)this.configs.get(name);
      if (cfg == null) {
         throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + name + "\"");
      } else {
         return cfg;
      }
   }

   public void applyConfig(ConfigurableRealizer realizer, String name) {
      RealizerConfig cfg = this.getConfig(name);
      // Refreshing is skipped when this same instance is already set. A name registered again is a
      // new instance, so applying it triggers a refresh.
      if (realizer.config != cfg) {
         realizer.config = cfg;
         refresh(realizer);
      }

   }

   public Set getConfigNames() {
      return this.configNames;
   }

   public void unregister(String name) {
      this.configs.remove(name);
   }

   static void refresh(ConfigurableRealizer realizer) {
      s1 mapper = realizer.config.s1Impl;
      if (mapper != null) {
         mapper.apply(realizer);
      }

      realizer.invalidateShape();
      realizer.repaint();
   }

   /**
    * Builds a private configuration for one realizer. It is not stored in configs, so
    * getConfigNames and lookup cannot see it.
    */
   static void assign(ConfigurableRealizer realizer, String name, Map configMap) {
      realizer.config = createConfig(name, configMap);
      refresh(realizer);
   }

   /**
    * Copies the entries for the known classes. Absent keys leave null fields, other keys are
    * ignored, and a value of the wrong type fails with ClassCastException.
    */
   private static RealizerConfig createConfig(String name, Map configMap) {
      RealizerConfig cfg = new RealizerConfig(name);
      cfg.ywImpl = (yw)configMap.get(yw.class);
      cfg.wqImpl = (Wq)configMap.get(Wq.class);
      cfg.ycImpl = (YC)configMap.get(YC.class);
      cfg.mnImpl = (MN)configMap.get(MN.class);
      cfg.iImpl = (i)configMap.get(i.class);
      cfg.y1Impl = (y1)configMap.get(y1.class);
      cfg.stImpl = (sT)configMap.get(sT.class);
      cfg.mmImpl = (MM)configMap.get(MM.class);
      cfg.w1Impl = (W1)configMap.get(W1.class);
      cfg.pdImpl = (pD)configMap.get(pD.class);
      cfg.yqImpl = (YQ)configMap.get(YQ.class);
      cfg.xImpl = (W.y.s.x)configMap.get(W.y.s.x.class);
      cfg.v2Impl = (v2)configMap.get(v2.class);
      cfg.s1Impl = (s1)configMap.get(s1.class);
      cfg.brImpl = (BR)configMap.get(BR.class);
      cfg.xaImpl = (Xa)configMap.get(Xa.class);
      cfg.xjImpl = (Xj)configMap.get(Xj.class);
      return cfg;
   }

   RealizerRegistry(PrivateToken token) {
      this();
   }
}
