#!/usr/bin/env bash
# Called by Maven (generate-sources) after copy-dependencies put the AARs in target/aar/{main,test}: unzips their
# classes (test-only AARs into target/test-classes), links src/main/res with their res by aapt v1 into
# target/resources.apk, and compiles the app's and the libraries' R classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; L=$T/libres
PKGS=com.google.android.material:androidx.appcompat:androidx.appcompat.resources:androidx.preference:androidx.constraintlayout.widget:androidx.core:androidx.transition:androidx.recyclerview:androidx.fragment:androidx.cardview:androidx.coordinatorlayout:androidx.activity:androidx.drawerlayout:androidx.savedstate:androidx.lifecycle.viewmodel:androidx.lifecycle.runtime:androidx.work:androidx.swiperefreshlayout:androidx.customview.poolingcontainer
key=$(ls $T/aar/main $T/aar/test | md5sum)
if [ "$key" != "$(cat $L/.key 2>/dev/null)" ]; then
  rm -rf $L; mkdir -p $L $T/tmp $T/classes $T/test-classes
  for a in $T/aar/test/*.aar; do
    n=$(basename $a .aar); d=$T/classes; [ -e $T/aar/main/$n.aar ] || d=$T/test-classes
    rm -rf $T/tmp/x; unzip -qo $a 'classes.jar' 'libs/*.jar' 'res/*' -d $T/tmp/x 2>/dev/null || true
    for j in $T/tmp/x/classes.jar $T/tmp/x/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d $d; done
    [ $d = $T/classes ] && [ -d $T/tmp/x/res ] && mv $T/tmp/x/res $L/$n
  done
  rm -rf $T/tmp $L/*/*-v3[0-9]* $L/*/*-v[4-9][0-9]*
  # aapt v1 workarounds: inline <macro>, <id name> -> item, drop format= on android: attrs, forward @id, % dimens
  perl -0777 -i -pe '
    BEGIN { for (glob "'$L'/*/values/*.xml") { open F, $_; local $/; $_ = <F>; $m{$1} = $2 while /<macro name="(\w+)">([^<]*)<\/macro>/g; $f{$1} = 1 while /<dimen name="(\w+)">[-\d.]+%</g } }
    1 while s/\@macro\/(\w+)/$m{$1}/g; s/\s*<macro name.*?<\/macro>//g;
    s/<id name="(\w+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr (?:format="[^"]*" )?(name="android:\w+")(?: format="[^"]*")?/<attr $1/g;
    s/="\@id\//="\@+id\//g; s/<attr name="android:lStar"\/>//g;
    s/<dimen name="(\w+)">([-\d.]+%)<\/dimen>/<item type="fraction" name="$1">$2<\/item>/g; s/\@dimen\/(\w+)/$f{$1} ? "\@fraction\/$1" : $&/ge;
  ' $(find $L -name '*.xml')
  echo "$key" > $L/.key
fi
mkdir -p $T/gen $T/assets
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $(printf -- '-S %s ' $L/*) -A $T/assets -F $T/resources.apk -J $T/gen \
  --custom-package com.app.allzimbabwenews --extra-packages $PKGS
# androidx.core reads ColorStateListItem_android_lStar (API 31, dropped above): give it core's own lStar index
sed -i 's/^\( *public static final int ColorStateListItem\)_lStar = \([0-9]*\);/&\n\1_android_lStar = \2;/' $(find $T/gen -name R.java)
sum=$(cat $(find $T/gen -name R.java | sort) | md5sum)
if [ "$sum" != "$(cat $T/gen.sum 2>/dev/null)" ]; then
  javac -nowarn -proc:none -encoding UTF-8 -d $T/classes $(find $T/gen -name R.java)
  echo "$sum" > $T/gen.sum
fi
