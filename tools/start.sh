#!/usr/bin/env bash
# Starts the program the way its host does (README "Start"): the local server up, then Robolectric creates StickyApp
# and launches the launcher activity (src/test/java/com/alvabex/fantasyracing/Demarrage.java), which prints the texts
# of the home screen and writes its picture; the server is stopped again if this started it.
# Usage: bash tools/start.sh [--connecte] [image.png]   (--connecte: a new account with 500 gold, logged in)
set -euo pipefail
compte=
[ "${1:-}" = --connecte ] && { compte=joueur_$(date +%s):MotDePasse1; shift; }
image=$(realpath -m "${1:-target/accueil.png}")
cd "$(dirname "$0")/.."
curl -sf "http://127.0.0.1:${PARSE_PORT:-1337}/parse/health" >/dev/null || trap 'bash stubs/server/stop.sh' EXIT
bash stubs/server/start.sh
[ -n "$compte" ] && bash stubs/server/make-account.sh "${compte%%:*}" "${compte#*:}" "" '{"nbPOs": 500}' >/dev/null
mkdir -p "$(dirname "$image")"
mvn -B -o -q test -Dparse.port="${PARSE_PORT:-1337}" -Dtest=Demarrage -Dsurefire.failIfNoSpecifiedTests=false -Dfantasyracing.compte="$compte" -Dfantasyracing.image="$image"
