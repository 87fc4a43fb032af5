#!/bin/sh
# Helper run by exec-maven-plugin (Maven cannot unpack .aar: maven-dependency-plugin has no 'aar' unarchiver).
#  android-build.sh explode <builddir> <aar-list> [sanitize]
#      unpack each AAR of the list (from dependency:build-classpath) to <builddir>/aar/<name>/ and explode
#      its classes.jar + libs/*.jar into <builddir>/classes (= this module's artifact on the reactor class path)
#  android-build.sh aapt <app-basedir> <app-builddir> <libs-builddir> <aar-list> <manifest> [extra-packages]
#      R.java for the app package, the extra packages (a:b) and every AAR package (--extra-packages)
#      + <app-builddir>/resources.ap_; the resources are <app-basedir>/../src/main/res
set -eu
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
need() { [ -f "$1" ] || { echo "android-build.sh: missing $1" >&2; exit 1; }; }

sanitize() { # make aapt2-era library res acceptable to aapt 1 (Android 10):
  #  a) <attr format=".." name="android:x"/> inside declare-styleable -> <attr name="android:x"/>
  #  b) <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
  #  c) @id/x references in layouts/menus/xml -> @+id/x (aapt 1 rejects forward references)
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
    -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
}

case $1 in
explode)
  BUILD=$2; LIST=$3; SANITIZE=${4:-true}; need "$LIST"
  mkdir -p "$BUILD/aar" "$BUILD/classes"
  for aar in $(list "$LIST"); do
    d=$BUILD/aar/$(basename "$aar" .aar)
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      (cd "$d" && jar xf "$aar" classes.jar libs res AndroidManifest.xml R.txt)
      if [ "$SANITIZE" = true ] && [ -d "$d/res" ]; then sanitize "$d/res"; fi
      touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$BUILD/classes" && jar xf "$j"); fi
    done
  done
  # META-INF goes, but for the Kotlin module files, which name the libraries' top-level functions
  # (KTX extensions such as ViewGroup.children) to the Kotlin compiler
  find "$BUILD/classes/META-INF" -mindepth 1 -maxdepth 1 ! -name '*.kotlin_module' -exec rm -rf {} + ;;
aapt)
  BASE=$2; BUILD=$3; LIBS=$4; LIST=$5; MANIFEST=$6; EXTRA=${7:-}; need "$LIST"
  GEN=$BUILD/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
  set -- -S "$BASE/../src/main/res"
  PKGS=${EXTRA:+:$EXTRA}
  for aar in $(list "$LIST"); do       # Maven class path order; with --auto-add-overlay the first -S wins a clash
    d=$LIBS/aar/$(basename "$aar" .aar)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then set -- "$@" -S "$d/res"; fi
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
  done
  PKGS=${PKGS#:}
  ASSETS=$BASE/../src/main/assets
  if [ -d "$ASSETS" ]; then set -- "$@" -A "$ASSETS"; fi
  set -x
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" "$@" \
    -I "$FRAMEWORK" -J "$GEN" ${PKGS:+--extra-packages "$PKGS"} -F "$BUILD/resources.ap_" ;;
*) echo "usage: $0 explode|aapt ..." >&2; exit 2 ;;
esac
