#!/usr/bin/env bash
# Unzips the classes of every AAR into target/classes and runs aapt over the app's and the AARs' resources.
set -euo pipefail
T=target; FR=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-classes $T/classes $T/generated-sources/r
res=(-S src/main/res); pk=()
for a in $T/aars/*.aar; do d=${a%.aar}; if [ ! -d "$d" ]; then unzip -qo "$a" -d "$d"
    # aapt (v1) refuses an android: attribute re-declared with a format inside a styleable
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  fi
  # SmartRefreshLayout's and ARouter's classes were built against the support library: move them to AndroidX names
  case "$d" in */refresh-*|*/arouter-api) [ -f "$d/classes.jar" ] && python3 build/jetify.py "$d/classes.jar";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && for o in aar-classes classes; do unzip -qo "$j" -d $T/$o -x "META-INF/*" 2>/dev/null || true; unzip -qo "$j" "META-INF/*.kotlin_module" -d $T/$o 2>/dev/null || true; done; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
as=(); [ -d src/main/assets ] && as=(-A src/main/assets)
aapt package -f -m "${as[@]}" --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" -I $FR \
  --extra-packages "$(IFS=:; echo "com.yy.xiufengcamera:com.valvivo.library_camera:${pk[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ys.peaswalk
P
