#!/bin/bash
# Build step run by Maven (antrun): unpacks the AARs that the dependency plugin copied, merges their
# classes, and lets Debian's aapt make R and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/aar-test $T/aar-classes $T/aar-test-classes $T/gen
for kind in aar aar-test; do
    mkdir -p $T/$kind-classes
    for f in $T/$kind-files/*.aar; do
        d=$T/$kind/$(basename "$f" .aar)
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $T/$kind-classes
        done
    done
done

res=() packages=
for d in $T/aar/*; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
mkdir -p $T/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    -J $T/gen -F $T/resources.ap_ --extra-packages "${packages#:}"
javac -nowarn -encoding UTF-8 -d $T/aar-classes $(find $T/gen -name '*.java')

mkdir -p $T/test-config/com/android/tools
cat > $T/test-config/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.velmedex.ticket
EOF
