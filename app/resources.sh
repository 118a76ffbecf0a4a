#!/usr/bin/env bash
# Build step (app/pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aars
# (their classes into the class output, tests' into the test output), runs aapt over src/main/res
# and every AAR's res to make the R classes and the resource apk, and writes Robolectric's
# com/android/tools/test_config.properties.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")" && pwd)"
# Own packages that import an R they don't hold (the hand-written R classes keep theirs).
OWN="com.valreza.corelib:com.zalravia.neootp:com.ixlevia.trade"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

resargs=()
pkgs=()
unpack() { # aar, class output
  local a="$1" out="$2" n d
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && (cd "$out" && unzip -q -o "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
    # Kotlin finds an AAR's top-level and extension functions (core-ktx, work-runtime-ktx) only
    # through its META-INF/*.kotlin_module.
    [ -f "$d/classes.jar" ] && (cd "$out" && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true)
    for j in "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && unzip -q -o "$j" -x 'META-INF/*')
    done
    # Old aapt reads neither <id name=".."/> nor a format on a framework attribute.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} + 2>/dev/null || true
    touch "$d/.done"
  fi
}
for a in "$T"/aars/*.aar; do
  unpack "$a" "$T/classes"
  d="$T/aar/$(basename "$a" .aar)"
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs+=("$p")
done
for a in "$T"/aars-test/*.aar; do
  [ -f "$a" ] && unpack "$a" "$T/test-classes"
done

extra=$(IFS=:; echo "$OWN:${pkgs[*]}")
assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${resargs[@]}" \
  "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.valreza.mainlib
PROPS
