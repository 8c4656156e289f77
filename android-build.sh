#!/usr/bin/env bash
# Unpacks the .aar libraries that Maven copied to target/aar (classes into target/classes, test ones into
# target/test-classes) and makes R and target/resources.ap_ with Debian's aapt. Run by Maven (antrun).
set -euo pipefail
res=() packages=()
for aar in target/aar/*/*.aar; do
  dir=target/aar/unpacked/$(basename "$aar" .aar)
  classes=target/classes
  case "$aar" in target/aar/test/*) classes=target/test-classes ;; esac
  rm -rf "$dir" && mkdir -p "$dir" "$classes" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; fi
  done
  if [ "$classes" = target/classes ]; then
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
