#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the support-library AARs that Maven copied to
# target/aar, puts their classes into target/classes, and runs aapt over the app's and their resources.
# aapt writes R (app and every library package) and the resource package that Robolectric reads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x && mkdir -p aar-x classes/com/android/tools generated-sources/r
res=() pkgs=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
aapt package -f -m -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res "${res[@]}" --auto-add-overlay --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J generated-sources/r -F app.ap_
echo "android_resource_apk=$PWD/app.ap_" > classes/com/android/tools/test_config.properties
