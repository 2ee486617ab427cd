// A small service in the language-service protocol: one JSON request a line on stdin, one answer a line on stdout.
const readline = require('readline');
const lines = readline.createInterface({input: process.stdin});
lines.on('line', line => {
  const request = JSON.parse(line);
  const answer = {request_seq: request.seq, command: request.command, type: 'response'};
  if (request.command === 'add') {
    answer.success = true;
    answer.body = {sum: request.arguments.a + request.arguments.b};
  }
  else if (request.command === 'exit') {
    process.exit(3);
  }
  else {
    answer.success = false;
    answer.message = 'Unknown command: ' + request.command;
  }
  process.stdout.write(JSON.stringify(answer) + '\n');
});
process.stdout.write('ready\n');
