#!/bin/sh
# Build step called by Maven (generate-sources): unpacks the AARs, makes R and the binary resources with aapt,
# writes Robolectric's test_config.properties, and makes the stand-in server's TLS certificate.
set -e
T=${1:-$PWD/target}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES="-S src/main/res"
PKGS=""
for a in "$T"/aar/*.aar; do
  d="${a%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="${PKGS:+$PKGS:}$p"
  fi
done
rm -rf "$T/classes/META-INF"
aapt package -f -m --auto-add-overlay ${PKGS:+--extra-packages $PKGS} -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.torveto.pls
P
if [ ! -f "$T/stub-tls/truststore.jks" ]; then
  mkdir -p "$T/stub-tls"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop.example \
    -ext SAN=$(awk '/^[0-9]/ {printf "%sdns:%s", n++ ? "," : "", $2}' stubs/hosts) -keystore "$T/stub-tls/server.jks" -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias stub -keystore "$T/stub-tls/server.jks" -storepass changeit -file "$T/stub-tls/stub.cer"
  keytool -importcert -alias stub -file "$T/stub-tls/stub.cer" -keystore "$T/stub-tls/truststore.jks" -storepass changeit -noprompt
fi
