#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:build-classpath
# has listed every resolved AAR in target/aars.txt.
# 0. unzips each AAR into target/aar/<artifactId>-<version>/
# 1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes
# 2. runs aapt once over app res + assets + all library res: writes R.java for the app
#    and every library package (final ids) and the resource APK for Robolectric.
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3
AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/r
mkdir -p "$TARGET/classes" "$GEN"

# target/aars.txt: colon-separated AAR paths written by dependency:build-classpath
mkdir -p "$AAR_DIR"
res_args=(); pkgs=()
IFS=: read -r -a aars < "$TARGET/aars.txt" || true  # file has no final newline
for aar in "${aars[@]}"; do
  d=$AAR_DIR/$(basename "$aar" .aar)
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -oq "$aar" -d "$d"
    # aapt 1 rejects AAPT2's short form <id name="x"/> ("Found tag id where item is expected")
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec \
        sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    fi
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -oq "$j" -d "$TARGET/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs+=("$pkg")
  fi
done
# the library packages whose R the app's own sources import
pkgs+=(com.valdano.library com.gartano.downloader com.xinlan.imageeditlibrary)
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"
