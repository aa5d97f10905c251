#!/usr/bin/env bash
# Build step run by Maven (pom.xml, exec-maven-plugin): puts the classes of the unpacked AARs on the
# class path and links the app's resources with theirs through Debian's aapt into R.java and the
# resource package (target/resources.ap_) that Robolectric loads.
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done
for jar in "$target"/aar/*/classes.jar; do unzip -qo "$jar" -d "$target/classes"; done
for jar in "$target"/aar-test/*/classes.jar; do unzip -qo "$jar" -d "$target/test-classes" -x "META-INF/*"; done
res=(-S "$base/src/main/res") packages=()
for aar in "$target"/aar/*/; do
  [ -d "$aar/res" ] || continue
  # aapt 1 takes a declared id only as an item, and an id named before it is declared only with @+id.
  find "$aar/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
  find "$aar/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$aar/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" -F "$target/resources.ap_"
