#!/usr/bin/env bash
# Packages src/main/res with Debian's aapt into an apk that Robolectric loads, giving every resource
# the id that R.java (which the code compiles against) gives it, and fails when one would differ.
#   res.sh <target dir> <framework-res.apk> <output apk>
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1 framework=$2 apk=$3
rjava=src/main/java/com/norvinia/doctor/R.java
res=$target/res
rm -rf "$res" && mkdir -p "$target" && cp -r src/main/res "$res"

# type name id, one line per resource in R.java (styleable arrays are not resources)
ids=$target/r-ids.txt
awk '/public static final class/ {type = $5}
     /public static final int / && type != "styleable" {
       sub(/;/, ""); print type, $5, $7 }' "$rjava" > "$ids"

exists() { # type name
  case $1 in
    id) return 0 ;;
    attr) grep -q "<attr name=\"$2\"" "$res"/values/*.xml ;;
    string|color|dimen|style) grep -q "<$1 name=\"$2\"" "$res"/values/*.xml ;;
    *) compgen -G "$res/$1*/$2.*" > /dev/null ;;
  esac
}

{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  while read -r type name id; do
    [[ $type == id ]] && echo "  <item type=\"id\" name=\"$name\"/>"
    if exists "$type" "$name"; then echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"; fi
  done < "$ids"
  echo '</resources>'
} > "$res/values/public.xml"

aapt package -f -M src/main/AndroidManifest.xml -S "$res" -A src/main/assets -I "$framework" -F "$apk"

# Every resource in the table must carry R.java's id.
aapt dump resources "$apk" | awk '/^ *spec resource / {
    id = $3; split($4, a, ":"); split(a[2], b, "/"); print b[1], b[2], id }' |
  awk 'NR == FNR {want[$1 " " $2] = $3; next}
       { key = $1 " " $2
         if (!(key in want)) { print "res.sh: " key " is not in R.java"; bad = 1 }
         else if (tolower(want[key]) != tolower($3)) { print "res.sh: " key " is " $3 ", R.java says " want[key]; bad = 1 } }
       END { exit bad }' "$ids" -
