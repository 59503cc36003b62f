#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (dependency:copy-dependencies) so that aapt can link their res/ with the
# app's and their classes join the class path.  Usage: unpack-aars.sh <aar dir> <unpack dir> <classes dir>
# Debian's aapt is v1 and rejects two aapt2-isms in the AARs' res/values*: <id name="x"/> and a format= on
# <attr name="android:...">; both are rewritten here.
set -euo pipefail
src=$1; dst=$2; classes=$3
mkdir -p "$dst" "$classes"
n=0
for aar in "$src"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out="$dst/$name"
  rm -rf "$out"; mkdir -p "$out"
  unzip -qo "$aar" -d "$out"
  if [ -d "$out/res" ]; then
    find "$out/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
  fi
  for jar in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
  done
  n=$((n + 1))
done
echo "unpack-aars: $n AARs from $src"
