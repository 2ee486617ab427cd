// Playwright reporter that the IDE names in PW_TEST_REPORTER: it writes the run as service messages,
// which the test console turns into its test tree (by node ids) and the duration inlays.
'use strict';

function escape(value) {
  return String(value).replace(/[|'\[\]\n\r]/g, c => '|' + ({'\n': 'n', '\r': 'r'}[c] || c));
}

function message(name, attributes) {
  const text = Object.keys(attributes).map(key => ` ${key}='${escape(attributes[key])}'`).join('');
  process.stdout.write(`##teamcity[${name}${text}]\n`);
}

/** The names of the suites around a test (describe blocks only) and its own. */
function names(node) {
  const result = [];
  for (let n = node; n && n.parent; n = n.parent) {
    if (n.type === undefined || n.type === 'describe' || n.type === 'test') result.unshift(n.title);
  }
  return result;
}

function locationUrl(protocol, node) {
  return `${protocol}://${node.location ? node.location.file : ''}#${JSON.stringify(names(node))}`;
}

function lineHint(node) {
  return node.location ? `file://${node.location.file}:${node.location.line}:${node.location.column}` : '';
}

class PlaywrightReporter {
  constructor() {
    this.ids = new Map();
  }

  id(node) {
    if (!this.ids.has(node)) this.ids.set(node, String(this.ids.size + 1));
    return this.ids.get(node);
  }

  parentId(node) {
    for (let n = node.parent; n; n = n.parent) {
      if (n.type === 'describe') return this.id(n);
    }
    return '0';
  }

  onBegin(config, suite) {
    message('testingStarted', {});
    this.suites = suite.allTests().flatMap(test => {
      const list = [];
      for (let n = test.parent; n && n.type === 'describe'; n = n.parent) list.unshift(n);
      return list;
    }).filter((n, i, all) => all.indexOf(n) === i);
    for (const node of this.suites) {
      message('testSuiteStarted', {nodeId: this.id(node), parentNodeId: this.parentId(node), name: node.title, locationHint: locationUrl('suite', node)});
    }
  }

  onTestBegin(test) {
    message('testStarted', {nodeId: this.id(test), parentNodeId: this.parentId(test), name: test.title, locationHint: locationUrl('test', test)});
  }

  onStdOut(chunk, test) {
    if (test) message('testStdOut', {nodeId: this.id(test), out: chunk});
  }

  onStdErr(chunk, test) {
    if (test) message('testStdErr', {nodeId: this.id(test), out: chunk});
  }

  onStepBegin(test, result, step) {
    if (step.category === 'test.step') message('testStepStarted', {nodeId: this.id(test), name: step.title, locationHint: lineHint(step)});
  }

  onStepEnd(test, result, step) {
    if (step.category === 'test.step') message('testStepFinished', {nodeId: this.id(test), name: step.title, duration: step.duration, locationHint: lineHint(step)});
  }

  onTestEnd(test, result) {
    const attributes = {nodeId: this.id(test), name: test.title, duration: result.duration, locationHint: lineHint(test)};
    if (result.status === 'skipped') {
      message('testIgnored', attributes);
    }
    else if (result.status !== test.expectedStatus) {
      const error = result.error || {};
      message('testFailed', Object.assign({message: error.message || result.status, details: error.stack || ''}, attributes));
    }
    message('testFinished', attributes);
  }

  onEnd() {
    for (const node of this.suites.slice().reverse()) {
      message('testSuiteFinished', {nodeId: this.id(node), name: node.title});
    }
  }

  printsToStdio() {
    return true;
  }
}

module.exports = PlaywrightReporter;
