#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars (classes into target/classes,
# androidx.test into target/test-classes, resources aside), rewrites the three library resource
# forms that aapt v1 rejects, then runs Debian's aapt: R.java for the app and every library
# package (compiled here into target/classes) and the resource table target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars; libs=$target/aar-res; gen=$target/generated-sources/r
rm -rf "$libs" "$gen"; mkdir -p "$libs" "$gen" "$target/classes" "$target/test-classes"
res_args=(); packages=(com.sellevel.referencesdk com.sellevel.remocosdk com.sellevel.remoco.analytics)
for aar in $(find "$aars" -name '*.aar' | sort); do
  dir=$libs/$(basename "$aar" .aar); mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true
  out=$target/classes; case $aar in */androidx/test/*) out=$target/test-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case $pkg in ''|androidx.lifecycle.viewmodel.savedstate|com.sellevel.analytics.exoplayer) continue;; esac
  [ -s "$dir/R.txt" ] && packages+=("$pkg")
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -I "$framework" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$target/classes" $(find "$gen" -name R.java)
