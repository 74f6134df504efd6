#!/bin/sh
# Run by Maven after copy-dependencies put every AAR in target/aar: their classes go to target/classes,
# aapt makes R (ch.braravex.daysy and each AAR's package) and target/resources.ap_ for Robolectric.
set -eu
T=target
mkdir -p $T/classes $T/assets $T/generated-sources/r
RES="-S src/main/res" PKGS=""
for f in $T/aar/*.aar; do
  a=${f%.aar}; unzip -qo $f -d $a
  for j in $a/classes.jar $a/libs/*.jar; do [ -f "$j" ] && unzip -qo $j -d $T/classes; done
  [ -d $a/res ] && RES="$RES -S $a/res"
  [ -d $a/assets ] && cp -r $a/assets/. $T/assets/
  PKGS="$PKGS:$(grep -o 'package="[^"]*"' $a/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
done
rm -f $T/classes/META-INF/MANIFEST.MF
# Robolectric's manifest only: it has no nativeLibraryDir, so SoLoader stands down there.
sed 's#</application>#<meta-data android:name="com.facebook.soloader.enabled" android:value="false"/></application>#' \
  src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml $RES -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --custom-package ch.braravex.daysy --extra-packages "${PKGS#:}" \
  -F $T/resources.ap_
rm -rf $T/aar
