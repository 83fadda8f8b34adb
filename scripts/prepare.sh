#!/bin/sh
# Runs at generate-sources (pom.xml):
# 1. stages src/main/java, less the files named in scripts/excluded-sources.txt, into target/staged-sources,
#    the folder that javac and kotlinc compile (the Kotlin plugin compiles every .kt file under its roots, so
#    a left-out file must not stand there at all);
# 2. unpacks the AAR libraries, puts their classes on the class path and makes R with aapt.
set -e
t=target; mkdir -p $t/classes $t/test-classes $t/generated-sources/r
rm -rf $t/staged-sources; mkdir -p $t/staged-sources
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' scripts/excluded-sources.txt > $t/excluded-sources.lst
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f $t/excluded-sources.lst > $t/staged-sources.lst || true
(cd src/main/java && tar cf - -T ../../../$t/staged-sources.lst) | (cd $t/staged-sources && tar xf -)

res=""; pkgs=""
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
  case $a in *monitor-*) out=$t/test-classes;; *) out=$t/classes;; esac
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $out -x 'META-INF/*'
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
# The R packages that the project's own code imports, beside the manifest's.
own=com.yd.saas.baidu:com.yd.saas.gdt:com.yd.saas.ks:com.yd.saas.tt:com.yd.saas.s2s:com.example.module_ad_qtt:cj.mobile.wm.appsdkdex
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$own${pkgs}" -F $t/resources.ap_
