#!/usr/bin/env python3
"""A small stand-in for the app's back end, which can't be had here.

Serves the app's Webapi calls (form-encoded POSTs, one line of JSON back) from a little in-file
data set, keeps submitted queries and messages in memory, stores Retrofit's multipart image upload
(POST /) and draws solid-colour PNGs for the image URLs in the data. HTTP on port 80 and HTTPS on
443 in one process (run as root). TLS files live in $BACKEND_DIR (default <repo>/target/backend):
cert.pem, key.pem and truststore.p12 (PKCS12, password "changeit"), made here when missing.

Start:  python3 stubs/backend/server.py &    (prints "backend ready" once both ports listen)
Stop:   kill <its pid>                        (or Ctrl-C when run in the foreground)
"""
import json
import os
import ssl
import struct
import subprocess
import sys
import tempfile
import threading
import time
import zlib
from email import message_from_bytes, policy
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

ROOT = Path(__file__).resolve().parent.parent.parent
BACKEND_DIR = Path(os.environ.get("BACKEND_DIR") or ROOT / "target" / "backend")


def img(name):
    return "http://health.example/images/%s.png" % name


# ---------------------------------------------------------------- data
USER_FIELDS = ("srno password usertype employee_name gender email contact_number address "
               "country state").split()
USERS = {uid: dict(zip(USER_FIELDS, row)) for uid, row in {
    "emp001": ("1", "emp12345", "employee", "Amal Rahman", "Female", "amal.rahman@health.example",
               "+967 1 234 567", "12 Garden Street, Old City", "Yemen", "Sana'a"),
    "mvc001": ("2", "mvc12345", "mvc", "Omar Saleh", "Male", "omar.saleh@health.example",
               "+91 11 2345 6789", "Medical Visa Cell, 4 Embassy Lane", "India", "Delhi"),
}.items()}
ANNOUNCEMENTS = [  # srno, date, latest, title, description
    ("1", "2024-03-04", False, "Ramadan hours", "The help desk is open 10:00-15:00 in Ramadan."),
    ("2", "2024-05-12", True, "New partner", "Riverside Heart Institute now takes referrals."),
    ("3", "2024-06-20", True, "Travel papers", "Carry your passport and referral to each visit."),
]
HOSPITALS = {  # srno: (name, slug for e-mail/web/images, address)
    "1": ("City General Hospital", "citygeneral", "1 Central Avenue, New Delhi"),
    "2": ("Riverside Heart Institute", "riverside", "45 River Road, Chennai"),
    "3": ("Hillview Children's Hospital", "hillview", "9 Hill Street, Bengaluru"),
}
PATIENT_FIELDS = ("srno patient_name patient_contact_number age gender country state address "
                  "hospital department_name doctor_name disease last_visit arrival_date "
                  "travel_date passport_no").split()
PATIENTS = [dict(zip(PATIENT_FIELDS, row)) for row in [
    ("1", "Ali Hassan", "+967 7 111 2233", "54", "Male", "Yemen", "Taiz", "3 Market Street",
     "1", "Orthopaedics", "Dr. R. Mehta", "Knee osteoarthritis", "2024-06-02", "2024-05-20",
     "2024-06-15", "YA1234567"),
    ("2", "Fatima Yahya", "+967 7 222 3344", "61", "Female", "Yemen", "Ibb", "18 Valley Road",
     "2", "Cardiology", "Dr. S. Iyer", "Coronary artery disease", "2024-06-10", "2024-05-28",
     "2024-06-30", "YB2345678"),
    ("3", "Sami Ahmed", "+967 7 333 4455", "9", "Male", "Yemen", "Hodeidah", "5 Port Street",
     "3", "Paediatrics", "Dr. A. Rao", "Congenital heart defect", "2024-06-12", "2024-06-01",
     "2024-07-05", "YC3456789"),
]]
REPORTS = [("Blood test", "1", "blood-test"), ("Chest X-ray", "2", "chest-x-ray")]


# ---------------------------------------------------------------- state
class Store:  # queries and their messages, in memory; callers hold LOCK; ids only grow
    LOCK = threading.Lock()

    def __init__(self):
        self.queries, self.messages = [], []
        for uid in USERS:  # one seeded query per user, with one admin reply
            q = self.add_query(uid, "How do I get a copy of my referral letter?")
            self.add_message(q, "Admin", "It is ready at the help desk; please bring your ID.")

    def add_query(self, uid, text):
        q = dict(srno=str(len(self.queries) + 1), userId=uid, user_name=uid,
                 employee_name=USERS[uid]["employee_name"], profile_picture=img("profile-" + uid),
                 query=text, query_response="", submitted_at=time.strftime("%Y-%m-%d %H:%M:%S"))
        self.queries.append(q)
        return q

    def add_message(self, q, sender_id, text):  # sender "Admin" or the asker
        admin = sender_id == "Admin"
        self.messages.append(dict(
            message_id=str(len(self.messages) + 1), ref_query_id=q["srno"], sender_id=sender_id,
            sender_name="Admin" if admin else USERS[sender_id]["employee_name"],
            sender_type="admin" if admin else "user", sender_image=img("profile-" + sender_id),
            recipient_id=q["userId"] if admin else "Admin",
            recipient_type="user" if admin else "admin",
            message=text, submitted_at=time.strftime("%Y-%m-%d %H:%M:%S"), is_new="1"))

    def find_query(self, srno, uid):  # only the asker's own queries
        return next((q for q in self.queries if q["srno"] == srno and q["userId"] == uid), None)


STORE = Store()


# ---------------------------------------------------------------- endpoints
def reply(code, message, **extra):
    return dict(responseCode=code, responseMessage=message, Version="1", **extra)


def details(uid, *extra):
    """The user's record as the app sees it: never the password."""
    u = dict(USERS[uid], userId=uid, profile_picture=img("profile-" + uid))
    keys = "srno userId employee_name gender email address contact_number country state".split()
    return {k: u[k] for k in keys + list(extra)}


def hospital_row(srno, title=None, website=None, row_id=None):
    name, slug, address = HOSPITALS[srno]
    return dict(srno=row_id or srno, hospital_name=title or name,
                hospital_logo=img("logo-" + slug), hospital_image=img("hospital-" + slug),
                email="contact@%s.example" % slug, hospital_address=address,
                website=website or "http://www.%s.example/" % slug)


class Webapi:
    """One method per endpoint, named as the URL's last segment; p holds the form's non-empty
    fields. All but the PUBLIC ones are only called with a known p["userId"]."""
    PUBLIC = {"employee_login", "embassy_login", "forgot_password"}

    def employee_login(self, p, usertype="employee"):
        uid = p.get("userId")
        if uid not in USERS:
            return reply("404", "User id not found")
        if USERS[uid]["password"] != p.get("password"):
            return reply("401", "Invalid user id or password")
        if USERS[uid]["usertype"] != usertype:
            return reply("403", "This account cannot sign in here")
        return reply("200", "Login successful", userdetails=details(uid, "usertype"))

    def embassy_login(self, p):
        return self.employee_login(p, "mvc")

    def forgot_password(self, p):
        uid = p.get("userId")
        if uid not in USERS:
            return reply("404", "User id not found")
        name, domain = USERS[uid]["email"].split("@")
        return reply("200", "Your password has been sent to your registered e-mail %s***@%s"
                     % (name[0], domain))

    def list_announcements(self, p, latest_only=False):
        rows = [dict(srno=srno, announcement_date=date, announcement_title=title,
                     thumbnail_image=img("announcement-%s-thumb" % srno),
                     announcement_image=img("announcement-" + srno),
                     announcement_description=text)
                for srno, date, latest, title, text in ANNOUNCEMENTS if latest or not latest_only]
        return reply("200", "%d announcement(s) found" % len(rows), announcements=rows)

    def list_latest_announcements(self, p):
        return self.list_announcements(p, latest_only=True)

    def list_hospitals(self, p):
        return reply("200", "%d hospital(s) found" % len(HOSPITALS),
                     patients=[hospital_row(srno) for srno in HOSPITALS])

    def get_patient_investigation_reports(self, p):
        rows = [hospital_row(hid, "%s - %s" % (title, HOSPITALS[hid][0]),
                             "http://health.example/reports/%s.pdf" % slug, str(i))
                for i, (title, hid, slug) in enumerate(REPORTS, 1)]
        return reply("200", "%d report(s) found" % len(rows), patients=rows)

    def list_patients(self, p):
        rows = [dict({k: v for k, v in pt.items() if k != "hospital"},
                     hospital_name=HOSPITALS[pt["hospital"]][0],
                     patient_photo=img("patient-" + pt["srno"]),
                     **{k: "http://health.example/reports/patient-%s-%s.pdf" % (pt["srno"], k)
                        for k in ("medical_report", "discharge_summary", "investigation_report")})
                for pt in PATIENTS]
        return reply("200", "%d patient(s) found" % len(rows), patients=rows)

    def getuserprofiledata(self, p):
        return reply("200", "Profile found",
                     userDetails=details(p["userId"], "usertype", "profile_picture"))

    def submit_query(self, p):
        if not p.get("query"):
            return reply("400", "Please enter your query")
        with Store.LOCK:
            STORE.add_query(p["userId"], p["query"])
        return reply("200", "Query submitted successfully")

    def getQueryList(self, p):  # noqa: N802 (the endpoint's own name)
        with Store.LOCK:
            rows = [dict(q) for q in STORE.queries if q["userId"] == p["userId"]]
        return reply("200", "%d query(ies) found" % len(rows), queries=rows)

    def query_conversation(self, p):
        if not p.get("message"):
            return reply("400", "Please enter a message")
        with Store.LOCK:
            q = STORE.find_query(p.get("ref_query_id"), p["userId"])
            if q is None:
                return reply("404", "Query not found")
            STORE.add_message(q, p["userId"], p["message"])
        return reply("200", "Message sent")

    def get_query_messages(self, p):
        with Store.LOCK:
            q = STORE.find_query(p.get("query_id"), p["userId"])
            if q is None:
                return reply("404", "Query not found")
            rows = [dict(m) for m in STORE.messages if m["ref_query_id"] == q["srno"]]
        return reply("200", "%d message(s) found" % len(rows), query_details=rows)


def upload(content_type, body):
    """Retrofit's FileUploadService: the part with a filename is the image."""
    msg = message_from_bytes(b"Content-Type: " + content_type.encode("latin-1") + b"\r\n\r\n"
                             + body, policy=policy.HTTP)
    parts = list(msg.iter_parts()) if msg.is_multipart() else []
    image = next((part for part in parts if part.get_filename()), None)
    if image is None:
        return reply("400", "Image part missing")
    name = "".join(c if c.isascii() and c.isalnum() or c in "._-" else "_"
                   for c in os.path.basename(image.get_filename())).lstrip(".") or "upload.bin"
    (BACKEND_DIR / "uploads").mkdir(parents=True, exist_ok=True)
    (BACKEND_DIR / "uploads" / name).write_bytes(image.get_payload(decode=True) or b"")
    return reply("200", "Image uploaded", file=name)


def png(name, size=32):
    """A solid square PNG whose colour follows the name."""
    rgb = struct.pack(">I", zlib.crc32(name.encode()) | 0x404040)[1:]

    def chunk(tag, data):
        return (struct.pack(">I", len(data)) + tag + data
                + struct.pack(">I", zlib.crc32(tag + data)))
    header = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)  # 8-bit RGB
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress((b"\x00" + rgb * size) * size)) + chunk(b"IEND", b""))


# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    def setup(self):
        self.request.settimeout(30)
        if isinstance(self.request, ssl.SSLSocket):
            self.request.do_handshake()
        super().setup()

    def send(self, body, ctype="application/json"):
        if isinstance(body, dict):
            body = (json.dumps(body) + "\n").encode()  # one line: the app reads only the first
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        path = urlsplit(self.path).path
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if path == "/":
            return self.send(upload(self.headers.get("Content-Type", ""), body))
        name = path.rstrip("/").rsplit("/", 1)[-1]
        endpoint = None if name.startswith("_") else getattr(Webapi(), name, None)
        if not callable(endpoint):
            return self.send(reply("404", "No such service: " + path))
        form = parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True)
        params = {k: v[0].strip() for k, v in form.items() if v[0].strip()}  # empty = missing
        if name not in Webapi.PUBLIC and params.get("userId") not in USERS:
            return self.send(reply("401", "Invalid user"))
        self.send(endpoint(params))

    def do_GET(self):
        path = urlsplit(self.path).path
        if path.startswith("/images/") and path.endswith(".png"):
            return self.send(png(path[len("/images/"):-4]), "image/png")
        self.send(reply("404", "Not found: " + path))


class Server(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 32
    context = None  # an ssl.SSLContext for HTTPS; the handshake then runs in Handler.setup

    def get_request(self):
        sock, addr = super().get_request()
        if self.context:
            sock = self.context.wrap_socket(sock, server_side=True, do_handshake_on_connect=False)
        return sock, addr

    def handle_error(self, request, client_address):
        print("%s: %s" % (client_address[0], sys.exc_info()[1]), file=sys.stderr)


def run(*cmd):  # quiet unless it fails
    done = subprocess.run(cmd, capture_output=True, text=True)
    if done.returncode:
        sys.exit("%s failed:\n%s" % (cmd[0], done.stderr))


def ensure_tls_files():
    """Make missing TLS files in a scratch dir, then move each in whole; truststore last."""
    BACKEND_DIR.mkdir(parents=True, exist_ok=True)
    cert, key, store = (BACKEND_DIR / n for n in ("cert.pem", "key.pem", "truststore.p12"))
    with tempfile.TemporaryDirectory(dir=BACKEND_DIR) as tmp:
        tmp = Path(tmp)
        if not (cert.exists() and key.exists()):
            run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                "-subj", "/CN=api.example", "-addext",
                "subjectAltName=DNS:api.example,DNS:health.example,DNS:queries.example",
                "-keyout", tmp / "key.pem", "-out", tmp / "cert.pem")
            store.unlink(missing_ok=True)  # it trusted the old certificate
            os.replace(tmp / "key.pem", key)
            os.replace(tmp / "cert.pem", cert)
        if not store.exists():
            run("keytool", "-importcert", "-noprompt", "-alias", "backend", "-file", cert,
                "-keystore", tmp / "truststore.p12", "-storetype", "PKCS12",
                "-storepass", "changeit")
            os.replace(tmp / "truststore.p12", store)
    return cert, key


def main():
    cert, key = ensure_tls_files()
    http = Server(("127.0.0.1", 80), Handler)
    https = Server(("127.0.0.1", 443), Handler)
    https.context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    https.context.load_cert_chain(cert, key)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    print("backend ready", flush=True)
    try:
        http.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
