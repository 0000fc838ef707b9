#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar/{main,all},
# puts their classes on the class path (target/classes for main AARs,
# target/test-classes for test-only AARs), runs Debian's aapt over
# src/main/res plus every main AAR's res/ to make R.java (app + one per library
# package) and the resources apk that Robolectric loads (target/app-resources.ap_),
# and lays the sources that the build compiles into target/build-src: every file of
# src/main/java and stubs/ (less stubs/robolectric) but those named in tools/outside-build.txt.
set -euo pipefail
BASE=${1:?basedir}
T="$BASE/target"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN="$T/aar/main"; ALL="$T/aar/all"; X="$T/aar/exploded"; GEN="$T/generated-sources/aapt"
SRC="$T/build-src"
rm -rf "$X" "$GEN" "$SRC"; mkdir -p "$X" "$GEN" "$SRC" "$T/classes" "$T/test-classes"

# sources in the build: src/main/java and stubs/, less the list of files outside it
declare -A outside=()
while read -r line; do
  line=${line%%#*}; line=${line//[[:space:]]/}
  [ -n "$line" ] && outside["$line"]=1
done < "$BASE/tools/outside-build.txt"
for root in "$BASE/src/main/java" "$BASE/stubs"; do
  [ -d "$root" ] || continue
  # stubs/robolectric holds the host's stand-ins: the tests' sources add it (pom.xml)
  (cd "$root" && find . -path ./robolectric -prune -o -type f \( -name '*.java' -o -name '*.kt' \) -print | sed 's|^\./||') | while read -r f; do
    [ -n "${outside[$f]:-}" ] && continue
    mkdir -p "$SRC/$(dirname "$f")"; ln -sf "$root/$f" "$SRC/$f"
  done
done

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
lib_res=(); pkgs=()
shopt -s nullglob
for f in "$ALL"/*.aar; do
  n=$(basename "$f" .aar); d="$X/$n"
  mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  if [ -e "$MAIN/$n.aar" ]; then dest="$T/classes"; else dest="$T/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
  done
  [ -e "$MAIN/$n.aar" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then lib_res+=("$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
res_args=()
if [ ${#lib_res[@]} -gt 0 ]; then
  # AAR resources are written for aapt2: make them readable for aapt 1 (see the script)
  aapt dump resources "$FRAMEWORK" 2>/dev/null \
    | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*#\1#p' | sort -u > "$X/framework-attrs.txt"
  python3 "$BASE/tools/aar-res-compat.py" "$X/framework-attrs.txt" "$X/_compat/res" "${lib_res[@]}"
  for r in "${lib_res[@]}" "$X/_compat/res"; do res_args+=(-S "$r"); done
fi
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK"
      -S "$BASE/src/main/res" "${res_args[@]}"
      -J "$GEN" -F "$T/app-resources.ap_")
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi
if [ -d "$BASE/src/main/assets" ]; then args+=(-A "$BASE/src/main/assets"); fi
aapt "${args[@]}"
