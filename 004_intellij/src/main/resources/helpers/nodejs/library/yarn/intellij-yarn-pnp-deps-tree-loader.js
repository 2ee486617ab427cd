// Prints the dependency tree of the Yarn Plug'n'Play project in the working directory as JSON between
// markers. Run through Yarn's node, so that the PnP API is there; it is the working directory's, as this
// file lies outside the project.
'use strict';
const pnp = require(require.resolve('pnpapi', {paths: [process.cwd()]}));

const nodes = [];
const idByKey = new Map();

function nodeId(name, locator) {
  const info = pnp.getPackageInformation(locator);
  const key = name + '\0' + info.packageLocation;
  if (idByKey.has(key)) {
    return idByKey.get(key);
  }
  const id = nodes.length;
  idByKey.set(key, id);
  const node = {id: id, name: name, requireableLocation: info.packageLocation, dependencies: []};
  const resolved = typeof pnp.resolveVirtual === 'function' ? pnp.resolveVirtual(info.packageLocation) : null;
  if (resolved && resolved !== info.packageLocation) {
    node.resolvedVirtualRequireableLocation = resolved;
  }
  nodes.push(node);
  for (const [depName, reference] of info.packageDependencies) {
    if (reference === null) continue;
    // an alias points at another package: [name, reference]
    const depLocator = Array.isArray(reference) ? {name: reference[0], reference: reference[1]} : {name: depName, reference: reference};
    if (depLocator.name === locator.name && depLocator.reference === locator.reference) continue;
    node.dependencies.push(nodeId(depName, depLocator));
  }
  return id;
}

const workspaces = pnp.getDependencyTreeRoots().map(locator => ({id: nodeId(locator.name, locator)}));
const result = {
  environment: {'pnp.resolveVirtual': typeof pnp.resolveVirtual === 'function'},
  dependencyTree: {nodes: nodes, workspaces: workspaces}
};
process.stdout.write('##intellij-yarn-pnp-deps-tree-start\n' + JSON.stringify(result) + '\n##intellij-yarn-pnp-deps-tree-end\n');
