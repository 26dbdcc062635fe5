#!/usr/bin/env bash
# Stand-in for the robot controller (a device): (re)starts StandInController.java in the background
# on this machine's loopback. The stand-in this script started before (its process id is kept in a
# file) is stopped first. Arguments go to the stand-in (a port). Its output goes to a log file.
dir="$(cd "$(dirname "$0")" && pwd)"
pidfile="${TMPDIR:-/tmp}/polyscope-stand-in-controller.pid"
if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
    kill "$(cat "$pidfile")"
    sleep 1
fi
nohup java "$dir/StandInController.java" "$@" < /dev/null > "${TMPDIR:-/tmp}/polyscope-stand-in-controller.log" 2>&1 &
echo $! > "$pidfile"
echo "Stand-in controller started, process $!"
