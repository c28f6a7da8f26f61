#!/usr/bin/env bash
# Build helper run by Maven at generate-sources (see pom.xml): there is no Gradle and no Android SDK here.
#  1. relocates the kotlin-android-extensions compiler plugin (kotlinx.android.synthetic) for kotlin-maven-plugin;
#  2. unpacks the AARs that Maven copied to target/aar (and target/aar-test): their classes go to target/classes
#     (target/test-classes), their resources are rewritten where aapt v1 refuses them;
#  3. runs Debian's aapt: R classes to target/generated-sources/r, the resource APK to target/android/resources.ap_;
#  4. tells Robolectric where the APK and the manifest are (com/android/tools/test_config.properties).
set -euo pipefail
framework_res=$1
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
cd "$base"

# 1. kotlinx.android.synthetic: the plugin jar is built against the shaded compiler, kotlin-maven-plugin runs the plain one
p=$t/plugins
if [ ! -f "$p/android-extensions-relocated.jar" ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$p/rules.txt"
  java -cp "$p/jarjar-1.7.2.jar:$p/asm-9.7.1.jar:$p/asm-commons-9.7.1.jar:$p/asm-tree-9.7.1.jar" \
    org.pantsbuild.jarjar.Main process "$p/rules.txt" "$p"/kotlin-android-extensions-*.jar "$p/android-extensions-relocated.jar"
fi

# 2. AARs
unpack() { # $1 folder of .aar files, $2 class output folder
  local aar name dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$1" = "$t/aar" ] || [ ! -e "$t/aar/$name.aar" ] || continue
    dir=$t/aar-x/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
          -e 's#android:lStar#lStar#g' \
          -e 's#"@id/#"@+id/#g' {} +
      fi
    fi
    (cd "$2" && [ ! -f "$dir/classes.jar" ] || jar xf "$dir/classes.jar")
    for lib in "$dir"/libs/*.jar; do [ -e "$lib" ] && (cd "$2" && jar xf "$lib"); done
    rm -rf "$2/META-INF"
    if [ -d "$dir/res" ] && [ "$1" = "$t/aar" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
}
res_args=() pkgs=(com.taldavex io.flutter.fentera com.netease.nim.uikit)
unpack "$t/aar" "$t/classes"
unpack "$t/aar-test" "$t/test-classes"

# 3. resources
mkdir -p "$t/generated-sources/r" "$t/android"
assets=() && [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework_res" -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$t/android/resources.ap_"
# androidx reads the index of android:lStar (rewritten to a local attr above) under its framework name
find "$t/generated-sources/r" -name R.java -exec sed -i -E \
  's/^( *)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +

# 4. Robolectric
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/android/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fentera.jpj
EOF
