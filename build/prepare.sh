#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and runs Debian's aapt to
# make R.java and the resource package that Robolectric loads. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

unpack() { # $1 = folder of AARs, $2 = classes folder
  mkdir -p "$2" "$T/aar-jars"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); d="$T/aar/$n"
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      cp "$j" "$T/aar-jars/$n-$(basename "$j")"
      unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
    done
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

res=(-S src/main/res); pkgs=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$T/generated-sources/r" src/main/assets
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cfg="$T/test-classes/com/android/tools"
mkdir -p "$cfg"
root=$(pwd)
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.fenrora.hongniang
PROPS
