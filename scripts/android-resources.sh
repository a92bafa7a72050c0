#!/bin/bash
# Build step for the Android parts Maven can't handle: puts each AAR's classes on the class path,
# unpacks the pull-to-refresh apklib's sources, and runs aapt once over the app's and the libraries'
# res/ to make R (target/generated-sources/r) and the resource APK that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar-unpacked $T/apklib $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/apklib $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES_ARGS=(-S src/main/res)
PKGS=()
for f in $T/aars/*; do
    name=$(basename "$f"); name=${name%.*}
    case "$f" in
    *.apklib)
        d=$T/apklib/pulltorefresh
        unzip -qo "$f" -d $d
        find $d/src -name 'PullToRefreshWebView*.java' -delete
        ;;
    *.aar)
        d=$T/aar-unpacked/$name
        unzip -qo "$f" -d $d
        out=$T/classes
        case "$name" in androidx.*|org.robolectric*) out=$T/test-classes ;; esac
        for j in $d/classes.jar $d/libs/*.jar; do
            [ -f "$j" ] && { unzip -qo "$j" -d $out || true; }
        done
        ;;
    esac
    if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then
        RES_ARGS+=(-S "$d/res")
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$pkg" ] && PKGS+=("$pkg")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${RES_ARGS[@]}" \
    ${EXTRA:+--extra-packages $EXTRA} -J $T/generated-sources/r -F $T/resources.ap_
# The app keeps its own Manifest.java (the custom permission names); aapt's copy would clash.
rm -f $T/generated-sources/r/com/nortaro/koalapass/Manifest.java
ASSETS=$PWD/src/main/assets; [ -d $ASSETS ] || { ASSETS=$T/assets; mkdir -p $ASSETS; }
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$ASSETS
android_custom_package=com.nortaro.koalapass
PROPS
