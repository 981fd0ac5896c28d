#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources, cwd = project dir).
# In : target/aars.txt, target/aars-test.txt  ':'-separated AAR paths, written by
#      maven-dependency-plugin:build-classpath (direct + transitive, Maven resolution order)
# Out: target/classes/**           classes.jar (+ libs/*.jar) of every compile/runtime AAR
#      target/test-classes/**      the same for test-scoped AARs (androidx.test:monitor, ...)
#      target/generated-sources/r  R.java for the app, com.qz.unionads and every AAR package
#      target/resources.ap_        resources.arsc + compiled xml + manifest + assets
#      target/test-classes/com/android/tools/test_config.properties  (tells Robolectric)
set -euo pipefail
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=(-S src/main/res)        # left-most -S wins: the app first, then the AARs as overlays
assets=(-A src/main/assets)
pkgs=com.qz.unionads         # extra R classes, ':'-separated

unpack() { # <aar> <classes dir>   (sets $d = unpacked AAR dir)
  d="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

aars=(); test_aars=()
if [ -s "$T/aars.txt" ]; then IFS=: read -ra aars < "$T/aars.txt" || true; fi
if [ -s "$T/aars-test.txt" ]; then IFS=: read -ra test_aars < "$T/aars-test.txt" || true; fi

for aar in "${aars[@]}"; do
  unpack "$aar" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 rejects the aapt2-only <id name="x"/> shorthand (lifecycle 2.3.x, savedstate 1.1.x)
    sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml
    res+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then assets+=(-A "$d/assets"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ]; then pkgs+=":$p"; fi
done
for aar in "${test_aars[@]}"; do unpack "$aar" "$T/test-classes"; done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  "${res[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" \
  --extra-packages "$pkgs" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lorvotor.sweetgirl
PROPS
