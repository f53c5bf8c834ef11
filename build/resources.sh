#!/usr/bin/env bash
# Unpacks the library AARs that Maven copied (their classes into target/classes, their res for
# aapt), then runs Debian's aapt over the app's manifest and res with the libraries' res: it
# writes R.java for the app and each library package, and the resource package Robolectric loads.
# Usage: resources.sh <folder of .aar files> <folder for R.java>
set -euo pipefail
cd "$(dirname "$0")/.."
aars=$1 rdir=$2
out=target/aar-unpacked classes=target/classes
rm -rf "$out" "$rdir"
mkdir -p "$out" "$rdir" "$classes" target/android

res_args=() packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/$name
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # Debian's aapt (Android 10) reads neither <id name=".."/> nor android:lStar (API 31).
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
# Empty the copy folder, so that an AAR dropped from the build does not stay for the next run.
rm -f "$aars"/*.aar

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$rdir" -F target/android/resources.ap_
