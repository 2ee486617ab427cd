package layout.organic.force;

/*
 * Node feature that turns off animation and adds the default node settings force.
 */
class NodeConfigurator extends NodeFeature {
  public void configure(LayoutHost host) {
    super.configure(host);
    // Runs after the base configuration, so it overrides any animation setting made there.
    host.setAnimated(false);
    host.addForce(new DefaultNodeSettings());
  }
}
