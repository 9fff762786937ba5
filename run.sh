#!/usr/bin/env bash
# Builds, tests and starts the D-Case plug-ins in the real Eclipse IDE (4.34 bundles from Maven Central).
#
#   ./run.sh test             build everything, run the JUnit tests, then the workbench tests in the IDE
#   ./run.sh ide              build if needed, start the CMIS and OSLC servers, open the IDE with the plug-ins
#   ./run.sh servers          start only the two servers (until Ctrl-C)
#   ./run.sh example NAME     run a library example: pptx, keyvalue or dsbench
#
# Environment: DISPLAY (default :99, Xvfb is started there when nothing answers), CMIS_PORT (8081),
# OSLC_PORT (8180), RUN_DIR (where the IDE's configuration and workspace go, default ./run).
set -euo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd)
cd "$ROOT"
CMIS_PORT=${CMIS_PORT:-8081}
OSLC_PORT=${OSLC_PORT:-8180}
RUN_DIR=${RUN_DIR:-$ROOT/run}
SERVERS=$ROOT/target/servers
JETTY=org.eclipse.jetty:jetty-runner:9.4.57.v20241219
CMIS_WAR=org.apache.chemistry.opencmis:chemistry-opencmis-server-inmemory:1.1.0:war
# Java 17 lacks JAX-WS, which the in-memory server's web services binding loads at start
CMIS_LIBS="javax.xml.ws:jaxws-api:2.3.1 javax.jws:javax.jws-api:1.1 javax.xml.bind:jaxb-api:2.3.1
  javax.activation:javax.activation-api:1.2.0 javax.annotation:javax.annotation-api:1.3.2 javax.xml.soap:javax.xml.soap-api:1.4.0"
PIDS=()
trap 'for p in "${PIDS[@]:-}"; do [ -n "$p" ] && kill "$p" 2>/dev/null || true; done' EXIT

build() {
  mvn -B -q -f platform/pom.xml install
  mvn -B install "$@"
}

plugin_jars() {
  ls stubs/dcase-host/target/dcase-host-standin-*.jar net.raltadex.*/target/net.raltadex.*.jar
}

wait_http() { # url
  for _ in $(seq 120); do curl -s -o /dev/null "$1" && return 0; sleep 1; done
  echo "no answer from $1" >&2; return 1
}

start_servers() {
  mkdir -p "$SERVERS/cmislib"
  [ -f "$SERVERS/jetty-runner.jar" ] || mvn -B -q dependency:copy -Dartifact=$JETTY -DoutputDirectory="$SERVERS" -Dmdep.stripVersion=true
  [ -f "$SERVERS/chemistry-opencmis-server-inmemory.war" ] || mvn -B -q dependency:copy -Dartifact=$CMIS_WAR -DoutputDirectory="$SERVERS" -Dmdep.stripVersion=true
  for a in $CMIS_LIBS; do
    ls "$SERVERS/cmislib/$(echo "$a" | cut -d: -f2)"*.jar >/dev/null 2>&1 || mvn -B -q dependency:copy -Dartifact="$a" -DoutputDirectory="$SERVERS/cmislib"
  done
  local libs=(); for j in "$SERVERS"/cmislib/*.jar; do libs+=(--jar "$j"); done
  java --add-opens java.base/java.lang=ALL-UNNAMED -jar "$SERVERS/jetty-runner.jar" --host 127.0.0.1 --port "$CMIS_PORT" \
    "${libs[@]}" --path /inmemory "$SERVERS/chemistry-opencmis-server-inmemory.war" >"$SERVERS/cmis.log" 2>&1 &
  PIDS+=($!)
  java -cp "stubs/oslc-server/target/classes:stubs/oslc-server/target/lib/*" \
    net.raltadex.dcase.stubs.oslc.OslcStubServer "$OSLC_PORT" >"$SERVERS/oslc.log" 2>&1 &
  PIDS+=($!)
  wait_http "http://localhost:$OSLC_PORT/oslc/rootservices"
  wait_http "http://localhost:$CMIS_PORT/inmemory/atom11"
  echo "CMIS in-memory server: http://localhost:$CMIS_PORT/inmemory/atom11 (repository A1, user admin / admin)"
  echo "OSLC stub server:      http://localhost:$OSLC_PORT/oslc (root services; user dcase / dcase)"
}

start_display() {
  export DISPLAY=${DISPLAY:-:99}
  if ! xdpyinfo >/dev/null 2>&1; then
    Xvfb "$DISPLAY" -screen 0 1400x900x24 -nolisten tcp >/dev/null 2>&1 &
    PIDS+=($!)
    for _ in $(seq 50); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.1; done
  fi
}

# Starts org.eclipse.ui.ide.workbench under Equinox with the platform bundles and the given ones.
ide() { # bundle jars...
  start_display
  local bundles=$ROOT/platform/target/bundles cfg=$RUN_DIR/configuration entries=()
  local osgi launcher
  osgi=$(ls "$bundles"/org.eclipse.osgi-[0-9]*.jar); launcher=$(ls "$bundles"/org.eclipse.equinox.launcher-[0-9]*.jar)
  mkdir -p "$cfg" "$RUN_DIR/workspace"
  for j in "$bundles"/*.jar "$@"; do
    j=$(readlink -f "$j")
    case "$(basename "$j")" in
      org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) ;;
      org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) entries+=("reference:file:$j@2:start");;
      org.eclipse.core.runtime-*) entries+=("reference:file:$j@4:start");;
      *) entries+=("reference:file:$j");;
    esac
  done
  { echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
    echo "osgi.bundles.defaultStartLevel=4"
    echo "osgi.framework=file:$osgi"
    echo "eclipse.application=org.eclipse.ui.ide.workbench"
  } > "$cfg/config.ini"
  NO_AT_BRIDGE=1 GTK_THEME=${GTK_THEME:-Adwaita} ${IDE_TIMEOUT:+timeout $IDE_TIMEOUT} java -Xms256m -Xmx1g -Dosgi.requiredJavaVersion=17 \
    -Dcmis.url="http://localhost:$CMIS_PORT/inmemory/atom11" -Doslc.url="http://localhost:$OSLC_PORT/oslc" \
    -jar "$launcher" -install "$RUN_DIR" -configuration "file:$cfg/" -data "$RUN_DIR/workspace" -clean -consoleLog \
    -nosplash -application org.eclipse.ui.ide.workbench
}

case "${1:-}" in
  test)
    build
    start_servers
    RUN_DIR=$ROOT/target/workbench-tests
    rm -rf "$RUN_DIR"
    IDE_TIMEOUT=900 ide $(plugin_jars) workbench-tests/target/net.raltadex.dcase.tests-*.jar
    ;;
  ide)
    [ -d platform/target/bundles ] && ls net.raltadex.dcase.toolchain.oslcintegration/target/*.jar >/dev/null 2>&1 || build -DskipTests
    start_servers
    ide $(plugin_jars)
    ;;
  servers)
    start_servers
    wait
    ;;
  example)
    case "${2:-}" in
      pptx) module=net.raltadex.dcase.diagram.converter.pptx; main=net.raltadex.dcase.diagram.converter.pptx.node.PptxNodesExample;;
      keyvalue) module=net.raltadex.dcase.toolchain.redmine; main=net.raltadex.dcase.toolchain.redmine.util.KeyValueParserExample;;
      dsbench) module=net.raltadex.dcase.toolchain.dsbench; main=net.raltadex.dcase.toolchain.dsbench.DsBenchXmlExample;;
      *) echo "usage: $0 example pptx|keyvalue|dsbench" >&2; exit 2;;
    esac
    mvn -B -q -f platform/pom.xml install
    mvn -B -q install -DskipTests -pl $module -am
    mvn -B -q -pl $module org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=$main -Dexec.classpathScope=test
    ;;
  *)
    sed -n 2,11p "$0"; exit 2;;
esac
