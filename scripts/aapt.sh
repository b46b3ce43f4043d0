#!/usr/bin/env bash
# Build step (run by Maven in generate-sources). Maven puts no AAR on a class path, so this unpacks
# the AARs that maven-dependency-plugin copied to target/aars: their classes go to target/classes
# (test-scope ones to target/test-classes). Then one run of Debian's aapt makes R for the app and for
# every library package (target/generated-sources/r) and the resource APK that Robolectric loads
# (target/resources.ap_), which com/android/tools/test_config.properties points it at.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()

unpack() { # $1 the AAR, $2 the class folder it goes to
    local d
    d=$t/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    [ "$2" = "$t/classes" ] || return 0
    if [ -d "$d/res" ]; then
        # aapt 1 wants ids declared as items
        find "$d/res" -path '*/values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
}

for aar in "$t"/aars/main/*.aar; do [ -f "$aar" ] && unpack "$aar" "$t/classes"; done
for aar in "$t"/aars/test/*.aar; do
    [ -f "$aar" ] && [ ! -f "$t/aars/main/$(basename "$aar")" ] && unpack "$aar" "$t/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" com.github.appintro | sort -u | grep -vx 'ru.norrirel.flycontrolcenter' | paste -sd:)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" \
    -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=ru.norrirel.flycontrolcenter
PROPS
