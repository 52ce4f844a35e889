#!/usr/bin/env bash
# Build step (called by the pom): unpacks the AARs Maven copied, puts their classes on the class path,
# links the app's and the libraries' resources with aapt2 into the resource APK and R (final ids),
# and writes the test config Robolectric reads.
set -euo pipefail
base=$1; pkg=$2; t=$base/target
# The AARs are unpacked again only when their set changes (copy-dependencies never removes old versions).
stamp=$(ls "$t"/aar/*-files | md5sum | cut -d' ' -f1)
fresh=
if [ "$(cat "$t/aapt/stamp" 2>/dev/null)" != "$stamp" ] || [ ! -d "$t/classes/androidx" ]; then
    rm -rf "$t/aar/main" "$t/aar/test" "$t/aapt"
    fresh=1
fi
mkdir -p "$t/aapt/flat" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
packages=$pkg
overlays=()
for kind in main test; do
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    for f in "$t"/aar/$kind-files/*.aar; do
        [ -e "$f" ] || continue
        d=$t/aar/$kind/$(basename "$f" .aar)
        flat=$t/aapt/flat/$(basename "$d").zip
        if [ -n "$fresh" ]; then
            mkdir -p "$d"
            unzip -qqo "$f" -x 'jni/*' 'prefab/*' 'lint.jar' -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -e "$j" ] && unzip -qqo "$j" -x 'META-INF/*.kotlin_module' -d "$out"
            done
            if [ $kind = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
                aapt2 compile --dir "$d/res" -o "$flat"
            fi
        fi
        [ $kind = main ] || continue
        [ -f "$flat" ] && overlays+=(-R "$flat")
        if [ -s "$d/R.txt" ]; then
            packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        fi
    done
done
aapt2 compile --dir "$base/src/main/res" -o "$t/aapt/app.zip"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest "$base/src/main/AndroidManifest.xml" \
    --auto-add-overlay "${overlays[@]}" -R "$t/aapt/app.zip" "${assets[@]}" \
    --java "$t/generated-sources/r" --extra-packages "$packages" -o "$t/aapt/resources.ap_"
echo "$stamp" > "$t/aapt/stamp"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=$pkg
PROPS
