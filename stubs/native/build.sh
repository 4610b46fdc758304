#!/usr/bin/env bash
# Builds the stand-ins for the engine's native libraries into $1, with the JNI headers of the JDK in $2:
# libgame from game.c, and the libraries ssg4 loads before it from engine.c.
set -e
out=$1
jdk=$2
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
for lib in c++_shared cxxrt dispatch OpenAL objc foundation; do
    gcc -shared -fPIC -O2 -o "$out/lib$lib.so" "$here/engine.c"
done
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libgame.so" "$here/game.c"
