#!/usr/bin/env bash
# Stand-in for the game's server (see README): makes an account directly on the local server with the master key,
# since sign-up in the app stays behind the beta key. Usage: make-account.sh USERNAME PASSWORD [EMAIL] [EXTRA_JSON]
# (EXTRA_JSON sets more _User fields, e.g. '{"nbPOs": 500}'). Prints the server's reply (objectId, sessionToken).
set -euo pipefail
. "$(dirname "$0")/env.sh"
corps=$(node -e 'const [u, p, e, x] = process.argv.slice(1);
  console.log(JSON.stringify({ username: u, password: p, email: e || undefined, Sexe: 1, ...JSON.parse(x || "{}") }))' "$@")
curl -sS --fail-with-body -X POST -H "X-Parse-Application-Id: fantasyracing" -H "X-Parse-Master-Key: fantasyracing-master" \
  -H "Content-Type: application/json" -d "$corps" "$PARSE_URL/users"
echo
