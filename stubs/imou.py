#!/usr/bin/env python3
"""Stand-in for the Imou (lechange) open API, which these machines cannot reach.

Answers POST /openapi/accessToken: a request whose system.appId is the configured one gets a new
access token; any other appId is refused.

    python3 stubs/imou.py [--port 18082] [--app-id crm-imou-app]

With --port 0 a free port is chosen; the port is printed on the first line of standard output.
"""
import argparse
import json
import secrets
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ARGS = None


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        try:
            request = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            request = {}
        if self.path != "/openapi/accessToken":
            result = {"code": "404", "msg": "no such api"}
        elif (request.get("system") or {}).get("appId") != ARGS.app_id:
            result = {"code": "OP1009", "msg": "appId is not authorised"}
        else:
            result = {"code": "0", "msg": "ok", "data": {
                "accessToken": "At_" + secrets.token_hex(16), "expireTime": int(time.time()) + 259200}}
        data = json.dumps({"id": str(request.get("id", "")), "result": result}, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


def main():
    global ARGS
    parser = argparse.ArgumentParser(description="Imou open API stand-in")
    parser.add_argument("--port", type=int, default=18082)
    parser.add_argument("--app-id", default="crm-imou-app")
    ARGS = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", ARGS.port), Handler)
    print(server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
