#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts the support libraries' AAR classes on the class paths
# (test AARs on the test one), then compiles the app's resources with the libraries' res/ folders
# through Debian's aapt: R goes to target/generated-sources/r, the resource package (manifest,
# resources, uncompressed assets) to target/app.ap_, which Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=()
for aar in $(find "$t/aars" "$t/test-aars" -name '*.aar' 2>/dev/null | sort); do
	dir="$t/aar/$(basename "$aar" .aar)"
	unzip -qo "$aar" -d "$dir"
	case "$aar" in
		"$t/test-aars/"*) classes="$t/test-classes" ;;
		*) classes="$t/classes" ;;
	esac
	if [ -f "$dir/classes.jar" ]; then
		# 11: nothing but META-INF, as in support-v4's jar
		unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]
	fi
	if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
		res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 "" \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
	-J "$t/generated-sources/r" -F "$t/app.ap_"
echo "android_resource_apk=$PWD/$t/app.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
