#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR's classes.jar onto the classpath
# (target/classes, or target/test-classes for test-only ones) and compiles src/main/res with
# every AAR's res/ by aapt into R classes (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
work=$out/aars
mkdir -p $work $out/classes $out/test-classes $out/generated-sources/r

main=$(tr ':' '\n' < $out/aars.txt)
test=$(tr ':' '\n' < $out/test-aars.txt)
res=()
packages=()
for aar in $test; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    # aapt v1 reads no <id name=".."/> and no format= on android: attrs in values, and no @id
    # forward reference elsewhere.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
  fi
  if grep -qxF "$aar" <<< "$main"; then dest=$out/classes; else dest=$out/test-classes; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $dest
  if grep -qxF "$aar" <<< "$main" && [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -J $out/generated-sources/r -F $out/resources.ap_
