#!/usr/bin/env bash
# Run by Maven at generate-sources (see pom.xml): unzips the AARs onto the class path, makes R and
# resources.ap_ with aapt, writes Robolectric's test_config.properties, then compiles the Kotlin
# sources (with the Java ones for reference) with the embeddable compiler and the
# android-extensions plugin. Arguments: the local Maven repository, framework-res.apk.
set -euo pipefail
repo=$1
framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
t=$top/target
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

# 1. AARs: res/ for aapt, classes.jar (and libs/*.jar) into target/classes.
res_args=()
packages=()
for f in "$t"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    d=$t/aar/$name
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -q -o "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -q -o "$j" -d "$t/classes"; fi
        done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

# 2. R and resources.ap_.
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" \
    "${res_args[@]}" -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" \
    -F "$t/resources.ap_"
python3 "$top/build/check-resources.py" "$top"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.cyrivel.muniu
EOF

# 3. Kotlin, before javac: it reads the Java sources, javac then reads the Kotlin classes.
k=$t/kotlinc
kcp=$(ls "$k"/*.jar | grep -v android-extensions | tr '\n' ':')
android_all=$repo/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
java -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 \
    -Xskip-metadata-version-check -nowarn -Xnullability-annotations=@android.annotation:ignore,@android.support.annotation:warn \
    -cp "$(cat "$t/classpath.txt"):$android_all:$t/classes" -d "$t/kotlin-classes" \
    -Xplugin="$(ls "$k"/kotlin-android-extensions-*.jar)" \
    -P plugin:org.jetbrains.kotlin.android:package=com.cyrivel.muniu \
    -P plugin:org.jetbrains.kotlin.android:experimental=true \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$top/src/main/res" \
    "$top/src/main/java" "$t/generated-sources/r" "$top/stubs/sdk"
# The compiler leaves its output folder off its class path, so it writes apart and is copied in.
cp -r "$t/kotlin-classes/." "$t/classes/"
