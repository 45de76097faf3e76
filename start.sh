#!/usr/bin/env bash
# The start command: starts the backend and chat stand-ins on loopback, launches MainActivity under
# Robolectric, and reads steps from standard input, one a line (see README, "Start"):
#   bash start.sh                 # interactive
#   bash start.sh < steps.txt     # scripted
# After each step it prints the top window's visible texts and writes BUILD_DIR/screens/step-NN.png.
# BUILD_DIR defaults to target/ (set BUILD_DIR=/some/dir to build and run elsewhere).
set -euo pipefail
cd "$(dirname "$0")"
BUILD_DIR="${BUILD_DIR:-target}"
MVN=(mvn -B -q "-Dbuild.dir=$(realpath -m "$BUILD_DIR")")

# Build if needed: when nothing was built yet, or a source is newer than the last build.
stamp="$BUILD_DIR/start-built.stamp"
if [ ! -f "$stamp" ] || [ ! -f "$BUILD_DIR/test-classes/com/ixdatix/tapspott/StartApp.class" ] \
        || [ -n "$(find src stubs pom.xml -newer "$stamp" -type f -print -quit)" ]; then
    echo "Building into $BUILD_DIR ..." >&2
    "${MVN[@]}" -o test-compile </dev/null >&2 || "${MVN[@]}" test-compile </dev/null >&2
    touch "$stamp"
fi
cp_file="$BUILD_DIR/start-classpath.txt"
if [ ! -s "$cp_file" ] || [ pom.xml -nt "$cp_file" ]; then
    cp_args=(dependency:build-classpath -Dmdep.includeScope=test "-Dmdep.outputFile=$(realpath -m "$cp_file")")
    "${MVN[@]}" -o "${cp_args[@]}" </dev/null >&2 || "${MVN[@]}" "${cp_args[@]}" </dev/null >&2
fi

screens="$BUILD_DIR/screens"
echo "Screens: $screens/step-NN.png (step-00.png is the start)" >&2
# java.io is opened for Robolectric, which moves a FileDescriptor's fd when an app resource that was
# opened as a file is closed (as Glide does when it loads a drawable by id).
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false "-Dstart.screens=$screens" \
    -cp "$BUILD_DIR/test-classes:$BUILD_DIR/classes:$(cat "$cp_file")" \
    com.ixdatix.tapspott.StartApp
