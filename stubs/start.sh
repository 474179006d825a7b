#!/usr/bin/env bash
# Starts the host stand-in (the Eclipse IDE's part) on a workspace:
#   stubs/start.sh [-w WORKSPACE] debug|run|tab FILE.launch    or    stubs/start.sh [-w WORKSPACE] new PROJECT
# The sample workspace's programs are assembled first with the ARM binutils.
set -eu
cd "$(dirname "$0")/.."
ws=stubs/workspace
[[ ${1:-} == -w ]] && { ws=$2; shift 2; }
bash stubs/make-elf.sh stubs/workspace/F4Sample/Debug/F4Sample.elf debug
bash stubs/make-elf.sh stubs/workspace/H7Sample/CM7/Debug/H7Sample_CM7.elf debug
bash stubs/make-elf.sh stubs/workspace/H7Sample/CM4/Debug/H7Sample_CM4.elf debug
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -cp "target/classes:$(cat target/classpath.txt)" org.eclipse.ui.internal.ide.application.IDEApplication "$ws" "$1" "$2"
