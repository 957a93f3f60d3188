#!/usr/bin/env bash
# Android resource step for a Maven-only build.  Called by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin:build-classpath listed the resolved
# AAR files in target/aar-main.txt (compile scope) and target/aar-test.txt (test scope).
#   1. every AAR is unzipped to target/aar/<file>/; its classes.jar (and libs/*.jar) is
#      unzipped into target/classes (test AARs: target/test-classes), which javac and
#      surefire put on the class path;
#   2. Debian's aapt compiles src/main/res + every AAR's res into target/resources.ap_
#      and writes R.java for the app package and for every library package;
#   3. com/android/tools/test_config.properties tells Robolectric where the apk is.
set -euo pipefail
base=${1:?basedir}; target=${2:?build dir}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/r
apk=$target/resources.ap_
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$target/aar"
res=(-S "$base/src/main/res")   # app res first: with aapt the first -S wins, later ones are overlays
pkgs=()
unpack() {  # unpack <list file> <classes dir> <collect res?>
  local list=$1 dest=$2 withres=$3 f d j
  [ -s "$list" ] || return 0
  mkdir -p "$dest"
  for f in $(tr ':' ' ' < "$list"); do
    d=$target/aar/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    if [ -d "$d/res" ]; then   # aapt2-only <id name="x"/> -> <item type="id" name="x"/> (lifecycle>=2.3, savedstate>=1.1)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    if [ "$withres" = yes ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res")
    fi
    if [ "$withres" = yes ] && [ -s "$d/R.txt" ]; then
      # a library with resources reads its own <package>.R at run time
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack "$target/aar-main.txt" "$target/classes" yes
unpack "$target/aar-test.txt" "$target/test-classes" no

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$gen" -F "$apk" ${extra:+--extra-packages "$extra"}

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
echo "android-res: $(find "$gen" -name R.java | wc -l) R.java files, apk $(du -h "$apk" | cut -f1)"
