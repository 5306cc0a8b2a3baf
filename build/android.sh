#!/usr/bin/env bash
# Driven from pom.xml (exec-maven-plugin, phase generate-sources), after maven-dependency-plugin copied the AARs.
#  1. unzip every AAR of target/aar-files into target/aars/<file>/ and its classes.jar + libs/*.jar into target/classes;
#     test-only AARs (target/test-aar-files) go into target/test-classes
#  2. aapt (v1) against the API 29 framework-res.apk: R.java (app package, every library package with resources,
#     extra packages) into target/generated-sources/aapt, and target/resources.apk for Robolectric (binary resources)
# usage: android.sh BASEDIR TARGETDIR APP_PACKAGE EXTRA_PACKAGES(colon separated, may be empty) FRAMEWORK_RES_APK
set -euo pipefail
basedir=$1; target=$2; app_pkg=$3; extra=${4:-}; framework=$5
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

aars="$target/aars"; gen="$target/generated-sources/aapt"
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

# 1. AARs -> classes
extract() { # $1 = aar file, $2 = classes dir
  local d="$aars/$(basename "$1" .aar)"
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*'; fi
  done
}
shopt -s nullglob
for f in "$target"/aar-files/*.aar; do extract "$f" "$target/classes"; done
for f in "$target"/test-aar-files/*.aar; do
  [ -f "$target/aar-files/$(basename "$f")" ] || extract "$f" "$target/test-classes"
done

# 2a. make AAR resources (written for aapt2) digestible by aapt v1 + API 29 framework-res:
#   <id name="x"/>                        -> <item type="id" name="x"/>
#   <attr format=".." name="android:x"/>  -> <attr name="android:x"/>   (aapt v1: "already been defined")
#   android:lStar (API 31)                -> dropped
find "$aars" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
  -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
  -e 's#[[:space:]]android:lStar="[^"]*"##g'

# 2b. resources: the app's res first (it wins), then each library's res
res_args=(-S "$basedir/src/main/res")
pkgs=()
for f in "$target"/aar-files/*.aar; do
  d="$aars/$(basename "$f" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # libraries with resources (non-empty R.txt) need their own R class (their classes.jar has none)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=("$p"); else echo "WARNING: $(basename "$f"): no package in AndroidManifest.xml, no R class made" >&2; fi
  fi
done
if [ -n "$extra" ]; then IFS=: read -r -a more <<< "$extra"; pkgs+=("${more[@]}"); fi
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | { grep -v -x -F "$app_pkg" || true; } | sort -u | paste -sd: -)

assets=""; [ -d "$basedir/src/main/assets" ] && assets="$basedir/src/main/assets"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" ${assets:+-A "$assets"} \
  "${res_args[@]}" \
  -J "$gen" \
  --custom-package "$app_pkg" \
  ${extra_pkgs:+--extra-packages "$extra_pkgs"} \
  -F "$target/resources.apk"

# 3. android:lStar (API 31) was dropped above, so aapt gave the styleables no index for it, while the AARs' code
#    reads R.styleable.*_android_lStar. Point each such index at the styleable's own lStar attribute (the fallback
#    that code reads when android:lStar is absent), so the field exists and reads the same value.
grep -rl '_lStar' "$gen" | while read -r f; do
  grep -oE 'public static final int [A-Za-z0-9_]+_lStar\b' "$f" | awk '{print $5}' | grep -v '_android_lStar$' | while read -r n; do
    s=${n%_lStar}
    grep -q "int ${s}_android_lStar\b" "$f" || sed -i -E "0,/public static final int ${n} = [0-9]+;/s//&\n        public static final int ${s}_android_lStar = ${n};/" "$f"
  done
done
