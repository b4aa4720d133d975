#!/usr/bin/env bash
# AAR handling + resource compilation for a plain-Maven Android build (see README.md).
# Run by exec-maven-plugin in phase generate-sources, from the project basedir:
#     bash aars-aapt.sh <java.home> <aapt> <framework-res.apk>
# In : target/aars.txt, target/test-aars.txt (':'-separated .aar paths in ~/.m2, from dependency:build-classpath)
# Out: target/aar/<name>/               every AAR unzipped (the compile-scope ones' res/ go to aapt)
#      target/classes, target/test-classes   AAR classes.jar (+ libs/*.jar) unzipped, so javac and surefire see them
#      target/app-res/                  copy of src/main/res with the same aapt1 fixes as the AARs' res
#      target/generated-sources/r       R.java for the app package and every AAR package
#      target/resources.ap_             compiled manifest + resources.arsc + res/ + assets/, loaded by Robolectric
set -euo pipefail
JAR="$1/bin/jar" AAPT="$2" FRAMEWORK_RES="$3" T="$PWD/target"
HANDWRITTEN_R=" androidx.cardview androidx.recyclerview "   # R.java for these is hand-written in src/main/java

rm -rf "$T/aar" "$T/app-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
cp -r src/main/res "$T/app-res"

extract() {  # extract <zip> <dir>: Info-ZIP's unzip if installed (fast), else the JDK's jar tool
  if command -v unzip > /dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi
}
unpack() {  # unpack <aar> <classes-dir> -> prints the directory the AAR was unzipped to
  local d="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$d" && extract "$1" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then extract "$j" "$2"; fi
  done
  echo "$d"
}

res_args=() packages=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do            # pom order: dependents first (first -S wins)
  d=$(unpack "$aar" "$T/classes")
  pkg=$(grep -oE -m1 '[[:space:]]package="[^"]+"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  if [[ "$HANDWRITTEN_R" != *" $pkg "* ]]; then packages+=("$pkg"); fi
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
done
for aar in $(tr ':' ' ' < "$T/test-aars.txt"); do       # androidx.test:monitor etc. (no res)
  unpack "$aar" "$T/test-classes" > /dev/null
done

# aapt1 rejects three aapt2-era constructs found in these AARs (and possibly in the app's own res);
# rewrite them in the copies (values files first, then the other XML):
#   <id name="x"/>                                    -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/> in a <declare-styleable>  -> no format (aapt1: "already defined")
#   "@id/x" forward reference to an id declared later in the same layout  -> "@+id/x"
find "$T/aar" "$T/app-res" -path '*res/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find "$T/aar" "$T/app-res" -path '*res/*.xml' ! -path '*res/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S "$T/app-res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
