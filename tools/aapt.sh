#!/usr/bin/env bash
# Links the app's resources with the unpacked AARs' with Debian's aapt (v1): R.java for the app and for every
# AAR package (same ids), and the resource APK that Robolectric reads (test_config.properties).
# Usage: aapt.sh <basedir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1; build=$2; framework=$3
gen="$build/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
args=(-S "$base/src/main/res")        # app res first: with aapt v1 the first -S wins
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
pkgs=()
for d in "$build"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -d "$d/res" ] && args+=(-S "$d/res")
  # androidx.cardview's R.java is part of the sources and keeps its own ids
  [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" --extra-packages "$extra" -J "$gen" -F "$build/resources.ap_"
echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, apk $(stat -c %s "$build/resources.ap_") bytes"
