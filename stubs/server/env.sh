# Stand-in for the game's server (see README): settings shared by start.sh, stop.sh and make-account.sh.
SERVEUR_DIR=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
DATA=$SERVEUR_DIR/.data
PARSE_PORT=${PARSE_PORT:-1337}
PG_PORT=${FANTASYRACING_PG_PORT:-54329}
PGBIN=${PGBIN:-/usr/lib/postgresql/15/bin}
PARSE_URL=http://127.0.0.1:$PARSE_PORT/parse
# PostgreSQL refuses to run as root: run it as the postgres user then, in a data folder that user can reach.
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
PGDATA=$DATA/pg
if [ "$(id -u)" = 0 ] && ! runuser -u postgres -- test -x "$SERVEUR_DIR"; then PGDATA=/tmp/fantasyracing-pg-$PG_PORT; fi
