#!/usr/bin/env bash
# Run by pom.xml (generate-sources): unpacks the androidx AARs' classes onto the class path, compiles
# their resources and the game's with aapt2, links them with the assets into target/resources.ap_
# (generating R for the game and each AAR package) and points Robolectric at that apk.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/res
mkdir -p $t/aar-x $t/res $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
unpack() { # AAR, class folder
  local d=$t/aar-x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  if [ "$2" = $t/classes ] && [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$t/res/$(basename "$d").zip"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
}
packages=()
for aar in $t/aar/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/aar-test/*.aar; do
  [ -f "$t/aar/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done
overlays=()
for zip in $t/res/*.zip; do overlays+=(-R "$zip"); done
aapt2 compile --dir src/main/res -o $t/res/app.flata
aapt2 link --auto-add-overlay "${overlays[@]}" $t/res/app.flata \
  -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  -A src/main/assets --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -o $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
