#!/usr/bin/env bash
# Run by exec-maven-plugin in the generate-sources phase, cwd = project basedir.
# Inputs : target/aars-main.txt, target/aars-all.txt  (':'-separated .aar paths written by
#          maven-dependency-plugin:build-classpath, in Maven's resolution order)
# Outputs: target/classes/**            classes.jar (+libs/*.jar) of every compile-scope aar
#          target/test-classes/**       same for test-only aars (androidx.test:monitor etc. from Robolectric)
#          target/generated-sources/r   R.java for com.welrodor.playermovethemsa + every library package (aapt)
#          target/resources.ap_         binary resource apk (compiled manifest + resources.arsc + res/)
set -euo pipefail

T=target
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$T/generated-sources/r
APK=$T/resources.ap_

read_list() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | sed '/^$/d'; fi; }
mapfile -t MAIN_AARS < <(read_list $T/aars-main.txt)
mapfile -t ALL_AARS  < <(read_list $T/aars-all.txt)

explode() {   # $1 = .aar file; prints the directory it was unzipped to
  # artifactId-version is NOT unique (android.arch.core:runtime vs android.arch.lifecycle:runtime)
  local aar=$1 d
  d=$T/aars/$(basename "$aar" .aar)-$(printf '%s' "$aar" | cksum | cut -d' ' -f1)
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; touch "$d/.done"
  fi
  echo "$d"
}
unjar_into() {   # $1 = exploded aar dir, $2 = classes dir
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

mkdir -p $T/classes $T/test-classes "$GEN"
declare -A IS_MAIN=()
S_ARGS=() PKGS=()
for aar in "${MAIN_AARS[@]}"; do
  IS_MAIN[$aar]=1
  d=$(explode "$aar")
  unjar_into "$d" $T/classes
  # resource dirs in resolution order: dependents before their dependencies, so that
  # aapt's "first -S wins" matches Gradle's overlay priority
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); fi
  # a library whose R.txt is non-empty has bytecode that reads <its package>.R.* fields
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "${ALL_AARS[@]}"; do
  [ -n "${IS_MAIN[$aar]:-}" ] && continue
  unjar_into "$(explode "$aar")" $T/test-classes
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -f "$APK"
# --auto-add-overlay: every -S after the first is an overlay; without it aapt rejects library-only
# resources ("appears in overlay but not in the base package").
# No --non-constant-id needed: aar bytecode already reads R fields with getstatic, so final fields link fine.
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${S_ARGS[@]}" \
  -A src/main/assets \
  -I "$FW" \
  -J "$GEN" \
  -F "$APK" \
  --extra-packages "$EXTRA"
