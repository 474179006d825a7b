#!/usr/bin/env bash
# Makes a small ARM program: make-elf.sh OUT.elf debug|release (debug carries DWARF debug info).
set -eu
mkdir -p "$(dirname "$1")"
src=$(mktemp --suffix=.s)
printf '.global _start\n_start:\n\tb _start\n' > "$src"
arm-none-eabi-as $([[ $2 == debug ]] && echo -g) "$src" -o "$1.o"
arm-none-eabi-ld "$1.o" -o "$1"
rm -f "$src" "$1.o"
