#!/bin/bash
# Build step (pom.xml): puts each AAR's classes on the class path, compiles src/main/res with the
# AARs' res into target/resources.ap_ with Debian's aapt, writes R.java for the app package, each
# AAR package and each project package whose R the tree lacks, and points Robolectric at them.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-unpacked $T/generated-sources/r $T/test-classes/com/android/tools
pkgs="com.baijiahulian.pay.sdk com.baijiahulian.live.ui com.dralania.base com.dralania.liveback.ui com.zenberix.player com.zenberix.livecore.ppt"
res=""
for aar in $T/aar/*.aar; do
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $T/classes || true
    done
  fi
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
extra=$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --min-sdk-version 19 \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valravia.zhikaotong
PROPS
