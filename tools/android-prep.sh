#!/usr/bin/env bash
# Android resource/AAR step of the Maven build (run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin has copied every AAR under target/aar/{main,test}).
#
#  0. unzip each .aar next to itself (target/aar/main/<group path>/<artifact>/<version>/<name>/)
#  1. classes.jar (+ libs/*.jar) of each AAR -> target/classes (main) or target/test-classes (test)
#  2. aapt: app res + every AAR's res -> target/android/resources.ap_ and R.java for the app
#     package and for every AAR package that has resources (--extra-packages)
#  3. javac R.java -> target/classes
#  4. Robolectric's com/android/tools/test_config.properties -> target/test-classes
#
# Usage: android-prep.sh <basedir> <build-dir> <app-package> <framework-res.apk> <javac>
# Inputs: <basedir>/src/main/AndroidManifest.xml, optional src/main/res and src/main/assets.
# (Paths must not contain spaces.)
set -euo pipefail
export LC_ALL=C

BASEDIR=$1 BUILD=$2 APP_PKG=$3 FRAMEWORK_RES=$4 JAVAC=$5
AAPT=${AAPT:-aapt}
AAR_MAIN=$BUILD/aar/main
AAR_TEST=$BUILD/aar/test
OUT=$BUILD/android
GEN=$BUILD/generated-sources/r

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$OUT" "$GEN" "$BUILD/build-src"
mkdir -p "$OUT" "$GEN" "$BUILD/classes" "$BUILD/test-classes/com/android/tools" "$BUILD/tmp"

# 0. unzip the AARs, then make their res/ digestible for aapt 1 (edits the copies under target/ only)
for f in $(find "$AAR_MAIN" "$AAR_TEST" -name '*.aar' 2>/dev/null); do
  rm -rf "${f%.aar}" && unzip -qo "$f" -d "${f%.aar}"
done
AAR_VALUES=$(find "$AAR_MAIN" "$AAR_TEST" -path '*/res/values*' -name '*.xml' 2>/dev/null || true)
if [ -n "$AAR_VALUES" ]; then
  # (a) aapt 1 predates the <id name="x"/> shorthand that aapt2-built AARs use
  { grep -l '<id ' $AAR_VALUES || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  # (b) framework attributes newer than framework-res.apk (API 29), e.g. android:lStar (API 31), named in a
  #     <declare-styleable>: declare a library-local attr android_X instead. R keeps its field
  #     (e.g. R.styleable.ColorStateListItem_android_lStar); only an XML value android:X would be ignored,
  #     and aapt could not have compiled such a value anyway.
  "$AAPT" dump resources "$FRAMEWORK_RES" | grep -oE ' android:attr/[A-Za-z_]+:' | sed -E 's#.*/##; s/:$//' | sort -u > "$OUT/framework-attrs.txt"
  { grep -ohE '<attr name="android:[A-Za-z_]+"' $AAR_VALUES || true; } | sed -E 's/.*android:([A-Za-z_]+)"/\1/' | sort -u > "$OUT/aar-framework-attrs.txt"
  for a in $(comm -23 "$OUT/aar-framework-attrs.txt" "$OUT/framework-attrs.txt"); do
    echo "android-prep: framework-res.apk lacks android:$a; using a library-local attr android_$a"
    { grep -l "<attr name=\"android:$a\"" $AAR_VALUES || true; } | xargs -r sed -i -E \
      "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>#g"
  done
fi

# An unpacked AAR is a directory holding AndroidManifest.xml (repository layout: group/artifact/version).
aar_dirs() { [ -d "$1" ] && find "$1" -name AndroidManifest.xml -printf '%h\n' | sort; return 0; }

# 1. AAR classes onto the class path (Maven itself never puts an AAR on a class path)
extract_classes() {  # <aar root> <dest>
  local d
  for d in $(aar_dirs "$1"); do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2/META-INF/MANIFEST.MF"
  return 0
}
extract_classes "$AAR_MAIN" "$BUILD/classes"
extract_classes "$AAR_TEST" "$BUILD/test-classes"

# 2. Resources. App first (it wins), then the libraries; aapt overlays them (--auto-add-overlay).
RES_ARGS=()
[ -d "$BASEDIR/src/main/res" ] && RES_ARGS+=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in $(aar_dirs "$AAR_MAIN") $(aar_dirs "$AAR_TEST"); do
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # only libraries that declare resources have an R class (R.txt lists its symbols)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then
    PKGS+=("$pkg")
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
echo "$EXTRA" | tr : '\n' > "$OUT/extra-packages.txt"

ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")

cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"

# 3. Compile every R.java (app + libraries) straight into target/classes
find "$GEN" -name R.java > "$OUT/r-sources.txt"
"$JAVAC" -nowarn -encoding UTF-8 --release 11 -d "$BUILD/classes" @"$OUT/r-sources.txt"

# 4. Tell Robolectric where the manifest and the binary resources are
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prep: $(wc -l < "$OUT/r-sources.txt") R classes, $(( ${#RES_ARGS[@]} / 2 )) res dirs, apk $(stat -c %s "$OUT/resources.ap_") bytes"
