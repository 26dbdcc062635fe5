#!/usr/bin/env bash
# Stand-in for the machine's operating system: it does not change the clock, the network, the
# installed software or the touch screen. It records each request in a log file and keeps the
# network settings it was given in a state file, which network-get prints (key=value lines).
dir="${POLYSCOPE_SYSTEM_STAND_IN_DIR:-${TMPDIR:-/tmp}/polyscope-system-stand-in}"
mkdir -p "$dir"
echo "$(date '+%Y-%m-%d %H:%M:%S') $*" >> "$dir/requests.log"
case "$1" in
    network-get)
        if [ -f "$dir/network" ]; then cat "$dir/network"; else printf 'mode=dhcp\naddress=\nmask=\ngateway=\ndns=\n'; fi ;;
    network-set)
        printf 'mode=%s\naddress=%s\nmask=%s\ngateway=%s\ndns=%s\n' "$2" "$3" "$4" "$5" "$6" > "$dir/network" ;;
    set-time|update-software|calibrate-touch)
        ;;
    *)
        echo "unknown request: $1"; exit 2 ;;
esac
echo "ok"
