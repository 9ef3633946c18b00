#!/usr/bin/env bash
# Starts the CEX plug-in in an Eclipse 4.31 workbench assembled from Maven Central bundles:
#   ./run.sh [ECLIPSE ARGS...]
# builds the project jars when absent or older than their sources, assembles ./run/ (bundles, config.ini),
# starts the CEX server stand-in on 127.0.0.1 and the workbench in the CEX perspective. Without a display it
# runs under xvfb-run -a. The workbench log is WORKSPACE/.metadata/.log.
# Settings (environment): CEX_PORT (server stand-in port, default 9999), CEX_WORKSPACE (default ./run/workspace),
# CEX_NO_SERVER=1 (no server stand-in), CEX_NO_BUILD=1 (no project build).
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$ROOT/run"
MAVEN_DIR="$RUN/maven"
PLUGINS="$RUN/plugins"
CONFIG="$RUN/configuration"
WORKSPACE="${CEX_WORKSPACE:-$RUN/workspace}"
TOOL="$ROOT/launcher/BundleTool.java"

log() { echo "run.sh: $*" >&2; }

case "$(uname -m)" in
  aarch64|arm64) PLATFORM=gtk.linux.aarch64 ;;
  *) PLATFORM=gtk.linux.x86_64 ;;
esac

# --- Debian packages for a window (installed once, only when missing) ----------------------------------
apt_updated=0
need_pkg() {
  local pkg
  if [ "$(id -u)" != 0 ] || ! command -v apt-get >/dev/null; then
    log "please install: $*"; return 0
  fi
  [ $apt_updated = 1 ] || { apt-get update -qq >/dev/null; apt_updated=1; }
  for pkg in "$@"; do
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "$pkg" >/dev/null && return 0
  done
}
ldconfig -p 2>/dev/null | grep -q 'libgtk-3\.so\.0' || need_pkg libgtk-3-0 libgtk-3-0t64
if [ -z "${DISPLAY:-}" ]; then
  command -v xvfb-run >/dev/null || need_pkg xvfb
  command -v xauth >/dev/null || need_pkg xauth
fi

# --- Project jars: build when absent or older than their sources --------------------------------------
MODULE_JARS=("stubs/target/stubs-1.0.0.jar"
             "com.renvolor.cex.common/target/com.renvolor.cex.common-1.0.0.jar"
             "com.renvolor.cex.eclipse/target/com.renvolor.cex.eclipse-1.0.0.jar"
             "stubs/ims-connect-nodes/target/ims-connect-nodes-1.0.0.jar")
stale=0
for jar in "${MODULE_JARS[@]}"; do
  module="$ROOT/${jar%%/target/*}"
  if [ ! -f "$ROOT/$jar" ] \
     || [ -n "$(find "$module/src/main" "$module/pom.xml" "$ROOT/pom.xml" "$module/META-INF" "$module/plugin.xml" \
                     "$module/schema" "$module/icons" -newer "$ROOT/$jar" -print -quit 2>/dev/null)" ]; then
    stale=1
  fi
done
if [ $stale = 1 ] && [ "${CEX_NO_BUILD:-0}" != 1 ]; then
  log "building the project (mvn -q install -DskipTests)"
  (cd "$ROOT" && mvn -q install -DskipTests) || log "the build failed: starting with the jars there are"
fi

# --- Workbench bundles from Maven Central ---------------------------------------------------------------
if [ ! -f "$MAVEN_DIR/.done-$PLATFORM" ] || [ "$ROOT/launcher/pom.xml" -nt "$MAVEN_DIR/.done-$PLATFORM" ]; then
  log "collecting the Eclipse bundles ($PLATFORM)"
  rm -rf "$MAVEN_DIR"
  mvn -q -f "$ROOT/launcher/pom.xml" package -Dosgi.platform="$PLATFORM" -Drun.plugins="$MAVEN_DIR"
  touch "$MAVEN_DIR/.done-$PLATFORM"
fi
if [ ! -f "$PLUGINS/.done" ] || [ "$MAVEN_DIR/.done-$PLATFORM" -nt "$PLUGINS/.done" ] || [ "$TOOL" -nt "$PLUGINS/.done" ]; then
  log "assembling $PLUGINS"
  rm -rf "$PLUGINS"
  mkdir -p "$PLUGINS"
  merged=()
  for jar in "$MAVEN_DIR"/*.jar; do
    case "$(basename "$jar")" in
      batik-*|xmlgraphics-commons-*|commons-io-*|commons-logging-*|xml-apis-ext-*) merged+=("$jar") ;;
      commons-jxpath-*)
        java "$TOOL" optional "$jar" "$PLUGINS/$(basename "$jar")" javax.servlet org.jdom org.apache.commons.beanutils ;;
      *) cp "$jar" "$PLUGINS/" ;;
    esac
  done
  # org.eclipse.e4.ui.css.core requires bundle org.apache.batik.css [1.9.1,2): one bundle holding them all.
  java "$TOOL" merge "$PLUGINS/org.apache.batik.css-1.16.0.jar" org.apache.batik.css 1.16.0 "${merged[@]}"
  touch "$PLUGINS/.done"
fi

# --- config.ini: the platform bundles and the project bundles there are -----------------------------------
project=()
for jar in "${MODULE_JARS[@]}"; do
  if [ -f "$ROOT/$jar" ]; then project+=("$ROOT/$jar"); else log "missing, skipped: $jar"; fi
done
# The project bundles are started (lazily, by their activation policy), so a failure to resolve them is logged.
java "$TOOL" config "$CONFIG/config.ini" "$PLUGINS"/*.jar --start "${project[@]}"

# --- The CEX server stand-in on 127.0.0.1 ----------------------------------------------------------------
SERVER_PID=
STUBS_JAR="$ROOT/stubs/target/stubs-1.0.0.jar"
if [ "${CEX_NO_SERVER:-0}" != 1 ] && [ -f "$STUBS_JAR" ] \
   && jar tf "$STUBS_JAR" | grep -q '^stub/cexserver/CEXServer.class$'; then
  log "CEX server stand-in on 127.0.0.1:${CEX_PORT:-9999}"
  java -cp "$STUBS_JAR" stub.cexserver.CEXServer --port "${CEX_PORT:-9999}" &
  SERVER_PID=$!
  trap '[ -n "$SERVER_PID" ] && kill "$SERVER_PID" 2>/dev/null || true' EXIT
fi

# --- The workbench --------------------------------------------------------------------------------------
OSGI_JAR="$(ls "$PLUGINS"/org.eclipse.osgi-*.jar | head -1)"
# -clean: the project jars are referenced in place, so their rebuilt plugin.xml and classes are read afresh.
cmd=(java -cp "$OSGI_JAR" "$TOOL" launch -clean -configuration "$CONFIG" -data "$WORKSPACE" -consoleLog
     -perspective com.renvolor.cex.eclipse.perspective)
if [ -z "${DISPLAY:-}" ]; then
  log "no DISPLAY: starting under xvfb-run -a"
  cmd=(xvfb-run -a -s "-screen 0 1280x1024x24" "${cmd[@]}")
fi
"${cmd[@]}" "$@"
