#!/usr/bin/env bash
# Prepares Android AAR dependencies and resources for a plain-Maven build.
#
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin's
# build-classpath goal has written the resolved AAR files (in Maven's resolution
# order) to:
#   $BUILD/aar/main.txt  AARs of scope compile/runtime
#   $BUILD/aar/test.txt  AARs of scope test/provided (e.g. androidx.test:monitor)
#
# It then
#   1. explodes every AAR into $BUILD/aar/exploded/<file-name>/
#   2. unzips each AAR's classes.jar and libs/*.jar into $BUILD/classes (main AARs)
#      or $BUILD/test-classes (test AARs), so javac, kotlinc and surefire see them
#   3. runs aapt (v1) over the app's res/ plus every main AAR's res/, writing
#        $BUILD/generated-sources/r/<app package>/R.java
#        $BUILD/resources.ap_                  (binary resources + manifest + assets)
#        $BUILD/aar/R.txt                      (the app's symbols)
#      and an R.java for every AAR package with the symbols of that AAR's R.txt
#      (AAR classes.jar files hold no R classes; their code reads androidx.x.R at run time)
#   4. writes $BUILD/test-classes/com/android/tools/test_config.properties for Robolectric
#
# usage: android-aar.sh <project.basedir> <project.build.directory>
# env:   AAPT (default aapt), ANDROID_JAR (default Debian's framework-res.apk, API 29)
#        AAR_RES_FIXUPS=1 (default) rewrites aapt2-only forms in the exploded AARs' res/:
#          <id name="x"/>                      -> <item type="id" name="x"/>   (lifecycle >= 2.4, savedstate >= 1.1, ...)
#          <attr format=".." name="android:x"/> -> <attr name="android:x"/>     (constraintlayout >= 2.1)
#          <dimen name="x">30%</dimen>          -> <item name="x" type="dimen" format="fraction">30%</item> (material >= 1.6)
#          <macro name="m">v</macro>, @macro/m -> v inlined                      (material >= 1.7)
#        and declares every @+id/x of all res dirs in a generated values file, because aapt1
#        rejects an @id/x that is used before its @+id/x in the same layout (material >= 1.4)
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
BUILD=$2
mkdir -p "$BUILD"
BUILD=$(cd "$BUILD" && pwd)

AAPT=${AAPT:-aapt}
ANDROID_JAR=${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
EXPLODED=$BUILD/aar/exploded
GEN=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_

command -v "$AAPT" >/dev/null || { echo "android-aar.sh: $AAPT not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$ANDROID_JAR" ] || { echo "android-aar.sh: $ANDROID_JAR missing (apt-get install android-framework-res)" >&2; exit 1; }

# Reads a build-classpath output file (one line, ':'-separated) and prints one path a line.
aar_list() {
  [ -s "$1" ] || return 0
  { tr ':' '\n' < "$1"; echo; } | sed '/^[[:space:]]*$/d'
}

# aapt2's <macro name="m">value</macro> (material >= 1.7): replace every @macro/m by its value.
inline_macros() {
  local res=$1 script
  grep -rqs '<macro ' "$res" --include='*.xml' || return 0
  script=$(mktemp)
  grep -rhs '<macro ' "$res" --include='*.xml' |
    sed -nE 's#.*<macro name="([^"]+)">([^<]*)</macro>.*#\1\t\2#p' |
    awk -F'\t' '{ v = $2; gsub(/[\\~&]/, "\\\\&", v); print "s~@macro/" $1 "([^A-Za-z0-9_.]|$)~" v "\\1~g" }' > "$script"
  # twice: a macro's value may name another macro
  find "$res" -name '*.xml' -type f -print0 | xargs -0 -r sed -i -E -f "$script" -f "$script" -e '/<macro /d'
  rm -f "$script"
}

# Explodes one AAR (cached by timestamp) and prints the exploded directory.
explode() {
  local aar=$1 dir
  dir=$EXPLODED/$(basename "$aar" .aar)
  if [ ! -f "$dir/.exploded" ] || [ "$aar" -nt "$dir/.exploded" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ "${AAR_RES_FIXUPS:-1}" = 1 ] && [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
        -e 's#<id( [^>]*[^/])/>#<item type="id"\1/>#g' \
        -e 's#<id( [^>]*)></id>#<item type="id"\1/>#g' \
        -e '/<attr [^>]*name="android:/s# format="[^"]*"##' \
        -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#'
      inline_macros "$dir/res"
    fi
    touch "$dir/.exploded"
  fi
  echo "$dir"
}

# Unzips the jars of an exploded AAR into a class directory.
extract_classes() {
  local dir=$1 dest=$2 jar
  mkdir -p "$dest"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # module-info.class in target/classes would turn the javac build into a module build
    # (stderr: unzip cautions about exclusions that match nothing; 11 = nothing to extract)
    unzip -qq -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' \
      2>/dev/null || [ $? -eq 11 ]
  done
}

# Prints the package="..." of an AndroidManifest.xml.
manifest_package() {
  sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1
}

APP_PACKAGE=$(tr '\n' ' ' < "$MANIFEST" | manifest_package /dev/stdin)
[ -n "$APP_PACKAGE" ] || { echo "android-aar.sh: no package= in $MANIFEST" >&2; exit 1; }

# aapt1 knows no res/navigation: the graphs are linked as xml resources (the navigation library reads
# them with getXml, which takes any xml resource), and R.navigation is added to R.java afterwards.
NAV_NAMES=()
if [ -d "$APP_RES/navigation" ]; then
  STAGED_RES=$BUILD/aar/app-res
  rm -rf "$STAGED_RES"
  mkdir -p "$STAGED_RES"
  cp -r "$APP_RES"/. "$STAGED_RES"/
  mkdir -p "$STAGED_RES/xml"
  for nav in "$STAGED_RES"/navigation/*.xml; do
    [ -f "$nav" ] || continue
    NAV_NAMES+=("$(basename "$nav" .xml)")
    mv "$nav" "$STAGED_RES/xml/"
  done
  rm -rf "$STAGED_RES/navigation"
  APP_RES=$STAGED_RES
fi

RES_ARGS=(-S "$APP_RES")
LIB_SYMBOLS=()   # "package<TAB>R.txt" of every main AAR

while read -r aar; do
  dir=$(explode "$aar")
  extract_classes "$dir" "$BUILD/classes"
  if [ -d "$dir/res" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | manifest_package /dev/stdin)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
      LIB_SYMBOLS+=("$pkg	$dir/R.txt")
    fi
  fi
done < <(aar_list "$BUILD/aar/main.txt")

while read -r aar; do
  dir=$(explode "$aar")
  extract_classes "$dir" "$BUILD/test-classes"
done < <(aar_list "$BUILD/aar/test.txt")

if [ "${AAR_RES_FIXUPS:-1}" = 1 ]; then
  IDS_RES=$BUILD/aar/aapt1-ids/res
  mkdir -p "$IDS_RES/values"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    for ((i = 1; i < ${#RES_ARGS[@]}; i += 2)); do
      grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${RES_ARGS[$i]}" --include='*.xml' 2>/dev/null || true
    done | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
  } > "$IDS_RES/values/ids.xml"
  RES_ARGS+=(-S "$IDS_RES")
fi

# aapt takes one assets folder: the AARs' assets (libphonenumber-android keeps its metadata there), the app's over them.
ASSETS=$BUILD/aar/assets
rm -rf "$ASSETS"
mkdir -p "$ASSETS"
for d in "$EXPLODED"/*/assets; do [ -d "$d" ] && cp -r "$d"/. "$ASSETS"/; done
[ -d "$APP_ASSETS" ] && cp -r "$APP_ASSETS"/. "$ASSETS"/
ASSET_ARGS=(-A "$ASSETS")

rm -rf "$GEN"
mkdir -p "$GEN"
SYMBOLS=$BUILD/aar/R.txt
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"}" \
  -I "$ANDROID_JAR" \
  -J "$GEN" \
  --output-text-symbols "$(dirname "$SYMBOLS")" \
  -F "$APK"
{ set +x; } 2>/dev/null

if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  R_JAVA=$GEN/${APP_PACKAGE//.//}/R.java
  {
    echo "    public static final class navigation {"
    for nav in "${NAV_NAMES[@]}"; do
      echo "        public static final int $nav = R.xml.$nav;"
    done
    echo "    }"
    echo "}"
  } > "$BUILD/aar/r-navigation.txt"
  # replace the closing brace of class R by the navigation class
  sed -i '$ d' "$R_JAVA"
  cat "$BUILD/aar/r-navigation.txt" >> "$R_JAVA"
fi

# One R class per library package, holding only the symbols of that library's R.txt
# (as the Android Gradle plugin does), with the ids of the app's final R.txt.
# (aapt's --extra-packages would instead write a full copy of the app's R for every package.)
gen_lib_r() {  # <package> <library R.txt>
  local pkg=$1 lib_txt=$2 out
  out=$GEN/${pkg//.//}/R.java
  [ -f "$out" ] && lib_txt=$lib_txt" $out.txt"   # package shared by several AARs: merge
  mkdir -p "$(dirname "$out")"
  cat $lib_txt 2>/dev/null | sort -u > "$out.txt.new" || true
  mv "$out.txt.new" "$out.txt"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; kind[key] = $1; val = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val); value[key] = val; next }
    {
      key = $2 " " $3
      if (key in done) next
      done[key] = 1
      if (!(key in value)) { missing++; next }
      if (!($2 in seen)) { seen[$2] = 1; types[++ntypes] = $2 }
      v = value[key]
      if (kind[key] == "int[]") { line = "    public static final int[] " $3 " = " v ";" }
      else { line = "    public static final int " $3 " = " v ";" }
      body[$2] = body[$2] line "\n"
    }
    END {
      print "/* Generated by android-aar.sh from the library R.txt and the app R.txt. */"
      print "package " pkg ";"
      print ""
      print "public final class R {"
      print "  private R() {}"
      for (i = 1; i <= ntypes; i++) {
        t = types[i]
        print "  public static final class " t " {"
        print "    private " t "() {}"
        printf "%s", body[t]
        print "  }"
      }
      print "}"
      if (missing > 0) printf("android-aar.sh: note: %s: %d symbols of its R.txt are not in the merged resources (symbols of older versions of its dependencies; harmless unless its code uses them)\n", pkg, missing) > "/dev/stderr"
    }' "$SYMBOLS" "$out.txt" > "$out"
}
for entry in "${LIB_SYMBOLS[@]+"${LIB_SYMBOLS[@]}"}"; do
  gen_lib_r "${entry%%	*}" "${entry#*	}"
done
find "$GEN" -name R.java.txt -delete

# Robolectric "build system API": read from the test class path.
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "android-aar.sh: $(aar_list "$BUILD/aar/main.txt" | wc -l) main AARs, $(aar_list "$BUILD/aar/test.txt" | wc -l) test AARs, R classes: $(find "$GEN" -name R.java | wc -l)"
