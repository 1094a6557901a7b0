#!/usr/bin/env bash
# Run by Maven before compiling: puts the AARs' classes on the class path, links the app's and the
# libraries' resources with Debian's aapt2 at the ids of the hand-written R.java, writes the
# libraries' R classes, Robolectric's test_config.properties and the stand-in servers' certificate.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/res $T/generated-sources/r

# Classes and resources of every AAR; the test runner's own AARs go to the test class path.
overlays=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    case $name in monitor-*|espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $out
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o $T/res/$name.zip
        fi
    fi
    [ -f $T/res/$name.zip ] && overlays+=(-R $T/res/$name.zip)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

# android:attr/lStar (API 31) is missing from the API 29 framework-res.apk that androidx.core uses.
if [ ! -f $T/lstar.apk ]; then
    mkdir -p $T/lstar/res/values
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/lstar/AndroidManifest.xml
    echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $T/lstar/res/values/public.xml
    aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk
fi

rm -f $T/res/app.zip
aapt2 compile --dir src/main/res -o $T/res/app.zip
link=(aapt2 link -I $FW -I $T/lstar.apk --manifest src/main/AndroidManifest.xml --auto-add-overlay $T/res/app.zip "${overlays[@]}")

# First link names every resource; the names R.java defines keep R.java's ids in the second.
"${link[@]}" -o $T/ids.ap_ --emit-ids $T/emitted-ids.txt
python3 - <<'PY'
import re
ids = {}
for cls, body in re.findall(r'static final class (\w+) \{(.*?)\n    \}', open('src/main/java/com/renrotro/brojo/R.java').read(), re.S):
    for name, value in re.findall(r'int (\w+) = (\d+);', body):
        ids[(cls, name)] = int(value)
with open('target/stable-ids.txt', 'w') as out:
    for line in open('target/emitted-ids.txt'):
        resource = line.split(' = ')[0]
        cls, name = resource.split(':', 1)[1].split('/')
        if (cls, name.replace('.', '_')) in ids:
            out.write('%s = 0x%08x\n' % (resource, ids[(cls, name.replace('.', '_'))]))
PY
rm -rf $T/generated-sources/r/*
"${link[@]}" -o $T/app.ap_ --stable-ids $T/stable-ids.txt --java $T/generated-sources/r --custom-package androidx.appcompat
base=$T/generated-sources/r/androidx/appcompat/R.java
sed -i 's/public static final class/public static class/' $base
types=$(sed -n 's/^  public static class \(\w*\).*/\1/p' $base)
for package in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$package" = androidx.appcompat ] && continue
    dir=$T/generated-sources/r/${package//.//}
    mkdir -p "$dir"
    { echo "package $package;"; echo "public final class R {"
      for type in $types; do echo "  public static final class $type extends androidx.appcompat.R.$type {}"; done
      echo "}"; } > "$dir/R.java"
done

printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/app.ap_\nandroid_custom_package=com.renrotro.brojo\n' \
    > $T/test-classes/com/android/tools/test_config.properties

# The stand-in storage and CDN answer over HTTPS under the names the app fixes (stubs/hosts).
if [ ! -f $T/stubs-trust.jks ]; then
    keytool -genkeypair -keystore $T/stubs.jks -storepass changeit -keypass changeit -alias stubs -keyalg RSA \
        -dname CN=storage.bunnycdn.com -ext SAN=dns:storage.bunnycdn.com,dns:brojo.b-cdn.net,dns:localhost -validity 3650
    keytool -exportcert -keystore $T/stubs.jks -storepass changeit -alias stubs -file $T/stubs.cer
    keytool -importcert -noprompt -keystore $T/stubs-trust.jks -storepass changeit -alias stubs -file $T/stubs.cer
fi
