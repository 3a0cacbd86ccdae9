#!/usr/bin/env bash
# Unpacks the AARs onto the class paths and makes R and the resource APK with Debian's aapt (see README).
set -euo pipefail
T=$1; ROOT=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
A=$T/aars; mkdir -p "$A" "$T/classes" "$T/test-classes"

unpack() { # aar-path -> dir (classes unpacked into $2 once)
  local aar=$1 out=$2 d; d=$A/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    rm -rf "$out/META-INF/MANIFEST.MF" "$out/module-info.class" "$out"/META-INF/versions/*/module-info.class
    if [ -d "$d/res" ]; then   # aapt2-only syntax, rewritten for aapt v1
      find "$d/res" -name '*.xml' -print0 | xargs -0r perl -0pi -e '
        s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr)\s+format="[^"]*"(\s+name="android:[^"]+"\s*\/>)/$1$2/g;
        s/(<attr\s+name="android:[^"]+")\s+format="[^"]*"(\s*\/>)/$1$2/g;
        s/"\@id\//"\@+id\//g;'
    fi
    touch "$d/.done"
  fi
  echo "$d"
}

RES=(); PKGS=()
tr ':' '\n' < "$T/aars-main.txt" | grep . > "$T/aars-main.list" || true
tr ':' '\n' < "$T/aars-test.txt" | grep . | grep -vxF -f "$T/aars-main.list" > "$T/aars-test.list" || true
while read -r aar; do
  d=$(unpack "$aar" "$T/classes")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml"); PKGS+=("$p")
  if [ -f "$d/classes.jar" ]; then
    PKGS+=($(unzip -p "$d/classes.jar" '*.class' 2>/dev/null | grep -aoE '([A-Za-z0-9_]+/)+R\$[a-z]+' | sed 's#/R\$.*##; s#/#.#g' | sort -u || true))
  fi
done < "$T/aars-main.list"
while read -r aar; do unpack "$aar" "$T/test-classes" > /dev/null; done < "$T/aars-test.list"

# the app's res: aapt v1 has no navigation type, so the graphs go to xml/
S=$T/res-app; rm -rf "$S"; cp -r "$ROOT/src/main/res" "$S"
if [ -d "$S/navigation" ]; then mkdir -p "$S/xml"; mv "$S"/navigation/* "$S/xml/"; rmdir "$S/navigation"; fi
grep -rl '@navigation/' "$S" | xargs -r sed -i 's#@navigation/#@xml/#g'

EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep . | grep -vx -e com.norrimex.gupsedu -e android | sort -u | paste -sd:)
R=$T/generated-sources/r; rm -rf "$R"; mkdir -p "$R"
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FW" -S "$S" "${RES[@]}" \
  -J "$R" --extra-packages "$EXTRA" -F "$T/resources.ap_"
# strip aapt's javadoc; give the graphs an R.navigation twin of their xml ids
find "$R" -name R.java -print0 | xargs -0r perl -0pi -e 's#/\*\*.*?\*/##gs'
APPR=$R/com/norrimex/gupsedu/R.java
NAV=$(perl -0ne 'if (/class xml \{(.*?)\}/s) { print $1 }' "$APPR")
perl -0pi -e 's/(public final class R \{)/$1\n    public static final class navigation {'"$(echo "$NAV" | tr '\n' ' ')"'}/' "$APPR"
rm -rf "$T/maven-status"   # R ids are inlined by javac

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.norrimex.gupsedu
P
