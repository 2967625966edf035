#!/usr/bin/env bash
# Starts the gateway stand-in (stubs/gateway) and the MIDlet in MicroEmulator, pointed at it.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/gateway/WapGateway.java 17200 &
trap 'kill $!' EXIT
sleep 2
run=(java -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main
     --appclassloader system --propertiesjad stubs/gateway/run.jad unnamed.GameMIDlet)
if [ -z "$DISPLAY" ]; then run=(xvfb-run -a -s "-screen 0 800x600x24" "${run[@]}"); fi
"${run[@]}"
