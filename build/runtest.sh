#!/usr/bin/env bash
# Runs JUnit test classes without Maven (safe while others build or test): compiles the main and test
# sources into a temporary folder and runs JUnitCore on the classes named, e.g.
#   bash build/runtest.sh com.torteno.StartTest
# Needs one `mvn test-compile` first (AAR classes, R, test config) and the test class path in
# target/cp-test.txt (`mvn dependency:build-classpath -Dmdep.outputFile=target/cp-test.txt`).
cd "$(dirname "$0")/.."
out=$(mktemp -d)
cp="target/classes:$(cat target/cp-test.txt)"
find src/main/java stubs target/generated-sources/r -name '*.java' > "$out/main"
# Only the test classes named are compiled (with what they use from src/test/java).
for c in "$@"; do echo "src/test/java/${c//.//}.java"; done > "$out/test"
echo src/test/java/com/torteno/NativeWarmUp.java >> "$out/test" # Robolectric finds it as a plugin
mkdir "$out/main-classes" "$out/test-classes"
javac -nowarn -encoding UTF-8 -source 17 -target 17 -proc:none -d "$out/main-classes" -cp "$cp" @"$out/main" \
  && javac -nowarn -encoding UTF-8 -source 17 -target 17 -proc:none -d "$out/test-classes" -sourcepath src/test/java -cp "$out/main-classes:$cp" @"$out/test" \
  || { rm -rf "$out"; exit 1; }
cp -r src/test/resources/. "$out/test-classes/"
java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.graphicsMode=NATIVE -Xmx2g --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "$out/test-classes:$out/main-classes:target/test-classes:$cp" org.junit.runner.JUnitCore "$@"
rc=$?
rm -rf "$out"
exit $rc
