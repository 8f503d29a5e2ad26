#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved and makes R and the resource apk with Debian's aapt.
# Run by Maven (exec-maven-plugin) in generate-sources, after maven-dependency-plugin listed the AARs.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/tmp" "$T/generated-sources/aapt"

read_list() { tr ':' '\n' < "$1"; echo; }
compile_aars=$(read_list "$T/aar-compile.txt")
res_args=() packages=()
unpack() {   # $1 aar file, $2 classes folder
    local name dir
    name="$(basename "$(dirname "$(dirname "$(dirname "$1")")")")-$(basename "$1" .aar)"
    dir="$T/aar/$name"
    [ -d "$dir" ] || unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    if [ "$2" = "$T/classes" ] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}
while read -r aar; do [ -n "$aar" ] && unpack "$aar" "$T/classes"; done <<< "$compile_aars"
while read -r aar; do
    [ -n "$aar" ] && ! grep -qxF "$aar" <<< "$compile_aars" && unpack "$aar" "$T/test-classes"
done <<< "$(read_list "$T/aar-test.txt")"

manifest="$PWD/src/main/AndroidManifest.xml"
app_package=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
aapt package -f -m --auto-add-overlay -M "$manifest" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J "$T/generated-sources/aapt" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$T/welrera.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/welrera.ap_
android_merged_manifest=$manifest
android_custom_package=$app_package
PROPS
