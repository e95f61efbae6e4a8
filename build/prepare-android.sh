#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes in target/classes, makes R and the resource table with Debian's
# aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r target/test-classes/com/android/tools
res_dirs=() packages=()
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aar/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$top/$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd target/classes && jar xf "$top/$j")
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 reads neither <id name=".."/>, format= on android: attrs in a styleable, nor
    # forward @id references in layouts; the AARs are written for aapt2.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ] && { [ ${#res_dirs[@]} -gt 0 ] && [ "${res_dirs[-1]}" = "$dir/res" ] || [ -s "$dir/R.txt" ]; }; then
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_dirs[@]}" \
  -J target/generated-sources/r --custom-package com.braritec.twobirds --extra-packages "$extra" \
  -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.braritec.twobirds
PROPS
