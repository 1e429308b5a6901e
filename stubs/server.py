#!/usr/bin/env python3
"""Stand-in for the school's web service and the push service, which can't be had here.

It answers the app's calls from the data in data.json beside it and keeps, in memory, the trips
that the app starts and uploads and the push notices it sends (printing each notice's body).
GET /state shows what it keeps. It listens on 127.0.0.1 only: python3 stubs/server.py [port]
"""
import itertools
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DATA = json.load(f)
STUDENT_FIELDS = [k for k in DATA["schools"][0]["students"][0] if k != "parent_devices"]
trips, notices = {}, []
location_ids = itertools.count(1)


def school(code):
    return next((s for s in DATA["schools"] if s["school_code"] == code), None)


def authenticate_school(form):
    s = school(form.get("school_code"))
    if s is None:
        return {"result": "1", "msg": "Invalid school code"}
    return {"result": "0", "school_url": s["school_url"], "school_id": s["school_id"], "lat": s["lat"], "lon": s["lon"]}


def login_details(form):
    s = school(form.get("school_code")) or {"drivers": []}
    d = next((d for d in s["drivers"] if d["username"] == form.get("UserName").upper()
              and d["password"] == form.get("Password")), None)
    if d is None:
        return {"result": "1", "msg": "Invalid username or password"}
    msg = {"result": "0" if d["trips"] else "1", "vehicle_id": d["vehicle_id"],
           "vehicle_no": d["vehicle_no"], "route_Details": d["trips"]}
    return {"result": "0", "msg": json.dumps(msg)}


def student_details(form):
    s = school(form.get("school_code"))
    if s is None:
        return {"result": "1"}
    return {"result": "0", "Student_Details": [{k: st[k] for k in STUDENT_FIELDS} for st in s["students"]]}


def fcm_details(form):
    s = school(form.get("school_code"))
    if s is None:
        return {"result": "1"}
    devices = [{"enrollment_no": st["enrollment_no"], "fcm_id": dev}
               for st in s["students"] for dev in st["parent_devices"]]
    return {"result": "0", "api_key": s["api_key"], "notification_enable": s["notification_enable"],
            "fcm_details": devices}


def trip_start(form):
    start = json.loads(form["result"])
    location_id = next(location_ids)
    trips[location_id] = {"start": start, "events": [], "positions": [], "trip_end_time": None}
    return {"result": 0, "location_id": location_id}


def trip_details(form):
    payload = json.loads(form["result"])
    trip = trips.get(payload.get("location_id"))
    if trip is None:
        return {"result": 1, "msg": "Unknown location_id"}
    trip["events"] += payload.get("locationstr", [])
    trip["positions"] += payload.get("location_coordinates", [])
    if payload.get("trip_end_time") not in (None, "0"):
        trip["trip_end_time"] = payload["trip_end_time"]
    return {"result": 0}


def push(body, authorization):
    to, note = body.get("to"), body.get("notification", {})
    known = any(authorization == "key=" + s["api_key"] and
                any(to in st["parent_devices"] for st in s["students"]) for s in DATA["schools"])
    if known:
        notices.append({"to": to, "body": note.get("body")})
        print("push to %s: %s" % (to, note.get("body")), flush=True)
    return {"success": 1 if known else 0, "failure": 0 if known else 1}


FORM_CALLS = {"authenticateSchool": authenticate_school, "getLoginDetails": login_details,
              "getStudentDetails": student_details, "getFcmDetails": fcm_details,
              "insertTripStartDetails": trip_start, "insertTripDetails": trip_details}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, obj):
        data = json.dumps(obj).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if urlparse(self.path).path == "/state":
            self.answer(200, {"trips": trips, "notices": notices})
        else:
            self.answer(404, {"error": "not found"})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        path = urlparse(self.path).path
        call = path.rsplit("/", 1)[-1]
        try:
            if path == "/fcm/send":
                self.answer(200, push(json.loads(raw), self.headers.get("Authorization")))
            elif call in FORM_CALLS:
                form = {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}
                self.answer(200, FORM_CALLS[call](form))
            else:
                self.answer(404, {"error": "not found"})
        except (KeyError, ValueError, AttributeError) as e:
            self.answer(400, {"error": "bad request: %s" % e})

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("stand-in server on http://localhost:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
