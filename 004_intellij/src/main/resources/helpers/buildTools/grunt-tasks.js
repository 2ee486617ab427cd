// Lists the tasks of a Gruntfile: node grunt-tasks.js <Gruntfile>
// Loads the grunt that the Gruntfile's folder resolves and prints the alias and core tasks as JSON on the last line.
'use strict';
var path = require('path');
var gruntfile = path.resolve(process.argv[2]);
var grunt = require(require.resolve('grunt', {paths: [path.dirname(gruntfile)]}));
var aliases = {};
var registerTask = grunt.task.registerTask;
grunt.registerTask = grunt.task.registerTask = function (name, info, fn) {
  var tasks = fn == null ? info : fn;
  if (typeof tasks !== 'function') aliases[name] = [].concat(tasks);
  return registerTask.apply(grunt.task, arguments);
};
grunt.option.init({gruntfile: gruntfile});
grunt.task.init([]);
var result = {aliasTasks: [], coreTasks: []};
Object.keys(grunt.task._tasks).forEach(function (name) {
  var task = grunt.task._tasks[name];
  var item = {name: name, info: task.info, file: task.meta && task.meta.filepath};
  if (aliases[name]) {
    item.dependencies = aliases[name];
    result.aliasTasks.push(item);
  }
  else {
    var targets = task.multi && grunt.config.getRaw(name) || {};
    item.targets = Object.keys(targets).filter(function (target) {
      return target !== 'options' && target.charAt(0) !== '_';
    });
    result.coreTasks.push(item);
  }
});
console.log('\n' + JSON.stringify(result));
