#!/usr/bin/env python3
"""Stand-in for the DingTalk open API, which these machines cannot reach.

Serves an org directory read from a JSON data file (departments, users, leaves) on each request,
so edits to the file show on the next call. Answers the calls the CRM service makes: gettoken,
topapi/v2/department/listsubid, topapi/user/listid, topapi/v2/department/get,
topapi/v2/user/list, topapi/attendance/getleavestatus,
topapi/message/corpconversation/asyncsend_v2 (each message is appended to the messages file as one
JSON line) and department/list. Tokens are issued only for the configured appkey/appsecret and
every other call must carry one of them.

    python3 stubs/dingtalk.py [--port 18081] [--data stubs/dingtalk-org.json]
        [--messages data/dingtalk-messages.jsonl] [--appkey crm-appkey] [--appsecret crm-appsecret]

With --port 0 a free port is chosen; the port is printed on the first line of standard output.
"""
import argparse
import json
import os
import secrets
import time
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

ARGS = None
TOKENS = set()


def load():
    with open(ARGS.data, encoding="utf-8") as f:
        return json.load(f)


def ok(**fields):
    return dict(errcode=0, errmsg="ok", **fields)


def error(code, message):
    return {"errcode": code, "errmsg": message}


def millis(text):
    return int(datetime.strptime(text, "%Y-%m-%d %H:%M:%S").timestamp() * 1000)


def department(org, dept_id):
    return next((d for d in org["departments"] if d["id"] == dept_id), None)


def user_ids(value):
    """userid_list comes as a comma separated string or as a list."""
    return value.split(",") if isinstance(value, str) else list(value or [])


def listsubid(org, body):
    if department(org, body.get("dept_id")) is None:
        return error(60003, "department not found")
    return ok(result={"dept_id_list": [d["id"] for d in org["departments"] if d["parentid"] == body["dept_id"]]})


def members(org, body):
    return [u for u in org["users"] if body.get("dept_id") in u["dept_id_list"]]


def user_listid(org, body):
    if department(org, body.get("dept_id")) is None:
        return error(60003, "department not found")
    return ok(result={"userid_list": [u["userid"] for u in members(org, body)]})


def department_get(org, body):
    dept = department(org, body.get("dept_id"))
    if dept is None:
        return error(60003, "department not found")
    return ok(result={"dept_id": dept["id"], "name": dept["name"], "parent_id": dept["parentid"]})


def user_list(org, body):
    if department(org, body.get("dept_id")) is None:
        return error(60003, "department not found")
    cursor, size = int(body.get("cursor", 0)), int(body.get("size", 100))
    users = members(org, body)
    page = users[cursor:cursor + size]
    more = cursor + size < len(users)
    result = {"has_more": more, "list": [dict(u) for u in page]}
    if more:
        result["next_cursor"] = cursor + size
    return ok(result=result)


def leave_status(org, body):
    wanted, start, end = user_ids(body.get("userid_list")), body.get("start_time"), body.get("end_time")
    statuses = [{"userid": leave["userid"], "start_time": millis(leave["start"]), "end_time": millis(leave["end"]),
                 "duration_unit": leave["duration_unit"], "duration_percent": leave["duration_percent"],
                 "leave_code": leave["leave_code"]}
                for leave in org["leaves"]
                if leave["userid"] in wanted and millis(leave["start"]) <= end and millis(leave["end"]) >= start]
    offset, size = int(body.get("offset", 0)), int(body.get("size", 20))
    return ok(result={"has_more": offset + size < len(statuses), "leave_status": statuses[offset:offset + size]})


def send_message(org, body):
    if not body.get("msg") or not user_ids(body.get("userid_list")):
        return error(400002, "userid_list and msg are required")
    record = {"time": int(time.time() * 1000), "agent_id": body.get("agent_id"),
              "userid_list": body.get("userid_list"), "msg": body["msg"]}
    os.makedirs(os.path.dirname(os.path.abspath(ARGS.messages)), exist_ok=True)
    with open(ARGS.messages, "a", encoding="utf-8") as f:
        f.write(json.dumps(record, ensure_ascii=False) + "\n")
    return ok(task_id=secrets.randbelow(10 ** 9))


def department_list(org, body):
    return ok(department=[{"id": d["id"], "name": d["name"], "parentid": d["parentid"]} for d in org["departments"]])


CALLS = {
    "/topapi/v2/department/listsubid": listsubid,
    "/topapi/user/listid": user_listid,
    "/topapi/v2/department/get": department_get,
    "/topapi/v2/user/list": user_list,
    "/topapi/attendance/getleavestatus": leave_status,
    "/topapi/message/corpconversation/asyncsend_v2": send_message,
    "/department/list": department_list,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, reply, status=200):
        data = json.dumps(reply, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_call(self, body):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/gettoken":
            if query.get("appkey") != ARGS.appkey or query.get("appsecret") != ARGS.appsecret:
                return self.answer(error(40089, "invalid appkey or appsecret"))
            token = secrets.token_hex(16)
            TOKENS.add(token)
            return self.answer(ok(access_token=token, expires_in=7200))
        call = CALLS.get(url.path)
        if call is None:
            return self.answer(error(404, "no such api"), 404)
        if query.get("access_token") not in TOKENS:
            return self.answer(error(40014, "invalid access_token"))
        self.answer(call(load(), body))

    def do_GET(self):
        self.handle_call({})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            body = json.loads(raw or b"{}")
        except ValueError:
            return self.answer(error(400001, "body is not JSON"), 400)
        self.handle_call(body)

    def log_message(self, *args):
        pass


def main():
    global ARGS
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="DingTalk open API stand-in")
    parser.add_argument("--port", type=int, default=18081)
    parser.add_argument("--data", default=os.path.join(here, "dingtalk-org.json"))
    parser.add_argument("--messages", default="data/dingtalk-messages.jsonl")
    parser.add_argument("--appkey", default="crm-appkey")
    parser.add_argument("--appsecret", default="crm-appsecret")
    ARGS = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", ARGS.port), Handler)
    print(server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
