#!/bin/bash
# Resource step of the build (run by Maven at generate-sources; argument: the build directory).
# Unpacks the AARs that Maven copied (their classes go onto the class path, their res/ into the link),
# links the app's and the libraries' resources with Debian's aapt into R.java and resources.ap_,
# and tells Robolectric where the linked resources and the manifest are.
set -e
t=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
rm -rf "$t/aar-x"; mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
S=(-S src/main/res); pk=()
for a in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
  [ -f "$a" ] || continue
  case $a in "$t"/test-aars/*) [ -f "$t/aars/$(basename "$a")" ] && continue;; esac
  d=$t/aar-x/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  out=$t/classes; case $a in "$t"/test-aars/*) out=$t/test-classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && S+=(-S "$d/res")
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)" \
  > "$t/test-classes/com/android/tools/test_config.properties"
