#!/usr/bin/env bash
# Android build steps Maven cannot do itself; run by exec-maven-plugin in generate-sources.
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
#   optional env: ANDROID_MANIFEST, ANDROID_RES, ANDROID_ASSETS (default src/main/...),
#                 ANDROID_FRAMEWORK_RES (default: Debian's android-framework-res)
# Inputs : target/aar-compile.txt, target/aar-all.txt (":"-separated .aar paths written by
#          dependency:build-classpath, in Maven's dependency order)
# Outputs: target/aar/NN-<artifact>/          every AAR unpacked (NN keeps order and makes names unique)
#          target/classes/                    classes.jar + libs/*.jar of compile-scope AARs
#          target/test-classes/               classes.jar + libs/*.jar of test-only AARs (androidx.test:monitor...)
#          target/generated-sources/r/        R.java for the app package and every AAR package
#          target/resources.ap_               resource apk for Robolectric (binary resources mode)
#          target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
basedir=$1 target=$2
manifest=${ANDROID_MANIFEST:-$basedir/src/main/AndroidManifest.xml}
res=${ANDROID_RES:-$basedir/src/main/res}
assets=${ANDROID_ASSETS:-$basedir/src/main/assets}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

aar_dir=$target/aar
rm -rf "$aar_dir" "$target/generated-sources/r"
mkdir -p "$aar_dir" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

compile_aars=":$(cat "$target/aar-compile.txt"):"
all_aars=$(cat "$target/aar-all.txt")
res_args=() packages=() i=0
IFS=: read -r -a aars <<< "$all_aars"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  i=$((i + 1))
  dir=$aar_dir/$(printf %02d "$i")-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case $compile_aars in *":$aar:"*) classes=$target/classes ;; *) classes=$target/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  # every AAR whose code may use an R class (non-empty R.txt) gets its package's R generated
  if [ -s "$dir/R.txt" ] || [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
  fi
done

asset_args=()
if [ -d "$assets" ]; then asset_args=(-A "$assets"); fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
echo "aapt: $((${#res_args[@]} / 2)) library res dirs; extra packages: $extra"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

app_package=$(manifest_package "$manifest")
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
