#!/usr/bin/env bash
# Builds the app and runs its tests on a clean checkout: installs what is missing (Debian packages), starts the
# local server when there is one (stubs/server), runs `mvn -B test`, and stops the server again if it started it.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  sudo=; [ "$(id -u)" -eq 0 ] || sudo=sudo
  $sudo apt-get update -q && $sudo apt-get install -y -q "${need[@]}"
fi
if [ -f stubs/server/start.sh ]; then
  curl -sf "http://127.0.0.1:${PARSE_PORT:-1337}/parse/health" >/dev/null || trap 'bash stubs/server/stop.sh' EXIT
  bash stubs/server/start.sh
fi
mvn -B test -Dparse.port="${PARSE_PORT:-1337}" "$@"
