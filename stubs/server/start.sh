#!/usr/bin/env bash
# Stand-in for the game's server (see README): starts PostgreSQL (own data folder, 127.0.0.1 only) and
# parse-server with the stand-in cloud code, in the background, and waits until it answers. Idempotent.
set -euo pipefail
. "$(dirname "$0")/env.sh"
cd "$SERVEUR_DIR"
if curl -sf "$PARSE_URL/health" >/dev/null; then echo "Parse server (stand-in) already running at $PARSE_URL/"; exit 0; fi
if [ ! -x "$PGBIN/pg_ctl" ]; then
  sudo=; [ "$(id -u)" = 0 ] || sudo=sudo
  $sudo apt-get update -q >&2 && $sudo apt-get install -y -q postgresql >&2
fi
mkdir -p "$DATA/mails" "$PGDATA"
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund >"$DATA/npm.log" 2>&1 || { cat "$DATA/npm.log" >&2; exit 1; }
[ "$(id -u)" = 0 ] && chown postgres: "$PGDATA" && chmod 700 "$PGDATA"
if [ ! -s "$PGDATA/PG_VERSION" ]; then
  as_pg "$PGBIN/initdb" -D "$PGDATA" -U fantasyracing --auth=trust -E UTF8 >"$DATA/initdb.log"
fi
if ! as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/server.log" -w start \
    -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -c unix_socket_directories=''" >/dev/null
fi
as_pg "$PGBIN/createdb" -h 127.0.0.1 -p "$PG_PORT" -U fantasyracing fantasyracing 2>/dev/null || true
FANTASYRACING_DATABASE_URI=postgres://fantasyracing@127.0.0.1:$PG_PORT/fantasyracing PARSE_PORT=$PARSE_PORT \
  nohup node index.js >"$DATA/parse.log" 2>&1 &
echo $! >"$DATA/parse.pid"
for _ in $(seq 120); do curl -sf "$PARSE_URL/health" >/dev/null && break; sleep 0.5; done
curl -sf "$PARSE_URL/health" >/dev/null || { echo "parse-server did not start, see $DATA/parse.log" >&2; tail -20 "$DATA/parse.log" >&2; exit 1; }
echo "Parse server (stand-in) ready at $PARSE_URL/"
