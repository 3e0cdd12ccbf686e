# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes, target/test-classes for androidx.test) and links all resources with aapt.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for f in $t/aar/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || { mkdir "$d"; (cd "$d" && jar xf "../$(basename "$f")"); }
  case $d in */monitor-*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "../aar/$(basename "$d")/classes.jar")
  # the old support library shares attribute names with AndroidX: its R comes from the AndroidX resources
  case $d in */support-compat-*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=aero.followme
P
