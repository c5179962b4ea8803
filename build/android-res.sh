#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) as: bash build/android-res.sh <basedir> <build dir>
#  1. unzips the AARs that maven-dependency-plugin copied to <build>/aars/{main,test}
#  2. puts their classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only)
#  3. runs Debian's aapt: app res + every AAR's res -> R.java for the app and each library package,
#     and the compiled resource apk <build>/resources.ap_
#  4. writes com/android/tools/test_config.properties so Robolectric (binary resources) finds that apk
set -euo pipefail
BASE=$1; OUT=$2
MANIFEST=$BASE/src/main/AndroidManifest.xml
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "android-res.sh: installing Debian packages aapt android-framework-res" >&2
    (apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res) >&2
  else
    echo "android-res.sh: needs 'apt-get install -y aapt android-framework-res'" >&2; exit 1
  fi
fi
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
AARS=$OUT/aars

# 1 + 2
for aar in "$AARS"/main/*.aar "$AARS"/test/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$aar" -d "$d"; touch "$d"; fi
done
# apklibs (an Android library served as Java sources + res; its bundled libs/*.jar are old copies of jars the
# build already has and stay unused): unpacked apart from the AARs; sources are compiled with the app (step 3)
for lib in "$AARS"/main/*.apklib; do
  [ -f "$lib" ] || continue
  d=$OUT/apklibs/$(basename "${lib%.apklib}")
  if [ ! -d "$d" ] || [ "$lib" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$lib" -d "$d"; touch "$d"; fi
done
mkdir -p "$OUT/classes" "$OUT/test-classes"
for scope in main test; do
  dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
  for jar in "$AARS/$scope"/*/classes.jar "$AARS/$scope"/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
done

# 3. app res first (first -S wins), then each AAR's res as an overlay (--auto-add-overlay);
#    an R for every library whose R.txt or res/ is not empty (their classes use <lib package>.R)
RES_ARGS=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && RES_ARGS+=(-A "$BASE/src/main/assets")
declare -A SEEN=(["$PKG"]=1); EXTRA=()
for d in "$AARS"/main/*/; do
  d=${d%/}
  hasres=; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && hasres=1
  [ -n "$hasres" ] && RES_ARGS+=(-S "$d/res")
  if [ -n "$hasres" ] || [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -z "${SEEN[$p]:-}" ] && { SEEN[$p]=1; EXTRA+=("$p"); }
  fi
done
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
for d in "$OUT"/apklibs/*/; do
  d=${d%/}; [ -d "$d" ] || continue
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -z "${SEEN[$p]:-}" ] && { SEEN[$p]=1; EXTRA+=("$p"); }
  [ -d "$d/src" ] && cp -r "$d/src/." "$OUT/generated-sources/r/"
done
# ViewPagerIndicator 2.4.1: IcsLinearLayout's protected hasDividerBeforeChildAt(int) would narrow the public
# (hidden) LinearLayout method of the same name in android-all; renamed in the compiled copy
ICS=$OUT/generated-sources/r/com/viewpagerindicator/IcsLinearLayout.java
[ -f "$ICS" ] && sed -i 's/\bhasDividerBeforeChildAt\b/icsHasDividerBeforeChildAt/g' "$ICS"
# Android-PullToRefresh 2.1.1: a refresh started from code calls the refresh listener, as in the library's later line
# that the app was built against (build/ptr-refresh.pl)
PTR=$OUT/generated-sources/r/com/handmark/pulltorefresh/library/PullToRefreshBase.java
[ -f "$PTR" ] && perl -0pi "$BASE/build/ptr-refresh.pl" "$PTR"
EXTRA_PKGS=$(IFS=:; echo "${EXTRA[*]:-}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  ${EXTRA_PKGS:+--extra-packages "$EXTRA_PKGS"} \
  -M "$MANIFEST" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null
# the project keeps its own Manifest.java (permission names); aapt writes one too from <permission>
rm -f "$OUT/generated-sources/r/${PKG//.//}/Manifest.java"

# 4. Robolectric 4.18.1 reads exactly these three keys (org.robolectric.internal.DefaultManifestFactory)
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
