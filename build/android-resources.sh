#!/usr/bin/env bash
# Maven has no place for AARs: this unpacks the ones it copied into target/aars (their classes into
# target/classes, the test-only ones into target/test-classes) and runs Debian's aapt over the app's
# resources and the libraries' to make R for every package and the resource APK that Robolectric
# loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/generated-sources/r
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r

resources=(-S src/main/res)
packages=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    # androidx.core is there for its classes alone: its resources repeat support-compat's.
    case "$aar" in
        */androidx.core.*) ;;
        *) [ -d "$dir/res" ] && resources+=(-S "$dir/res") ;;
    esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
for aar in target/test-aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d target/test-classes
done

aapt package -f --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${resources[@]}" -I "$framework" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -m -J target/generated-sources/r -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanmebex.grace.pythagorassquare
PROPERTIES
