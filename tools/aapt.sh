#!/bin/bash
# Unpacks the AAR dependencies (classes.jar onto the compile output, res/ for aapt), then runs
# Debian's aapt to make R (the app's and each library's package, constant ids) and the resource
# apk, and writes the test_config.properties that Robolectric reads to find them.
set -e
target="$1"; basedir="$2"; frameworkres="$3"
aars="$target/aars"; gen="$target/generated-sources/r"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir="$aars/$name"
  out="$target/classes"; case "$name" in androidx.test*) out="$target/test-classes";; esac
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qqo "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$out" && unzip -qqo "$jar" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]); fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" -S "$basedir/src/main/res" "${res[@]}" \
  $( [ -d "$basedir/src/main/assets" ] && echo -A "$basedir/src/main/assets" ) \
  -I "$frameworkres" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_merged_assets=$basedir/src/main/assets
android_custom_package=com.company.shequ
PROPS
