#!/usr/bin/env bash
# Puts the classes of the AARs that Maven resolved on the class path and makes every R and the
# resource APK with Debian's aapt (see ../shared/BUILD-NOTES.md). Run by Maven in generate-sources.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
# unpack <list of AARs> <class folder>: each AAR once, in resolution order
unpack() {
    tr ':' '\n' < "$1" | while read -r a; do
        [ -n "$a" ] || continue
        d=$T/aar/$(basename "$a" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -qo "$a" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true
            done
        fi
        echo "$d"
    done
}
for d in $(unpack $T/aar-runtime.txt $T/classes); do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -f "$d/classes.jar" ] && grep -aq "${p//.//}/R\\$" <(unzip -p "$d/classes.jar"); then
        pkgs+=("$p")
    fi
done
unpack $T/aar-test.txt $T/test-classes > /dev/null
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I $FW -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.caldavo.disbunak
PROPS
