#!/usr/bin/env bash
# Stand-in for the game's server (see README): stops parse-server, then PostgreSQL. Data stays in .data/.
. "$(dirname "$0")/env.sh"
if [ -s "$DATA/parse.pid" ]; then
  pid=$(cat "$DATA/parse.pid"); kill "$pid" 2>/dev/null
  for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
  rm -f "$DATA/parse.pid"
fi
if [ -s "$PGDATA/PG_VERSION" ]; then as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null 2>&1; fi
exit 0
