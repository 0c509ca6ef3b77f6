#!/usr/bin/env bash
# Unpacks each AAR copied to target/aar (classes into target/classes, where javac and surefire
# see them) and runs aapt once over the app's resources and every AAR's, making R for the app and
# the libraries, and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-unpacked"
res_args=()
packages=()
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir.tmp"
        unzip -q -o "$aar" -d "$dir.tmp"
        for jar in "$dir.tmp"/classes.jar "$dir.tmp"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true; fi
        done
        mv "$dir.tmp" "$dir"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
# Made aside and copied over only where changed, so an unchanged R compiles nothing again.
tmp=$(mktemp -d)
mkdir -p "$tmp/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$tmp/r" -F "$tmp/resources.ap_" \
    --extra-packages "$extra"
(cd "$tmp/r" && find . -name '*.java') | while read -r f; do
    if ! cmp -s "$tmp/r/$f" "$out/generated-sources/r/$f"; then
        mkdir -p "$(dirname "$out/generated-sources/r/$f")"
        cp "$tmp/r/$f" "$out/generated-sources/r/$f"
    fi
done
cmp -s "$tmp/resources.ap_" "$out/resources.ap_" || cp "$tmp/resources.ap_" "$out/resources.ap_"
rm -rf "$tmp"
