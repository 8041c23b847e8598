#!/usr/bin/env bash
# Build step run by Maven at generate-sources: puts each AAR's classes on the class path, links the
# app's and the AARs' resources with Debian's aapt into R.java and a resource APK, and points
# Robolectric at that APK.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Each AAR is unpacked beside itself; its classes go to the main or the test output.
unpack() {
    for file in "$target/$1"/*.aar; do
        rm -rf "${file%.aar}" && unzip -qo "$file" -d "${file%.aar}"
        unzip -qo "${file%.aar}/classes.jar" -d "$target/$2"
    done
}
unpack aars classes
unpack test-aars test-classes

args=() packages=()
for aar in "$target"/aars/*/; do
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
    -A "$root/src/main/assets" -I "$framework" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.garletro.internetspeedtester
PROPS
