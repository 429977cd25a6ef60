#!/usr/bin/env python3
"""Stand-in for the REST API (RemocoHttpClient) and the analytics webservice (Endpoint), which are
not served. One loopback HTTP server, standard library only: it reads stubs/data/*.json and works
out every answer from the request. Start: python3 stubs/server.py --port 8080. See stubs/README.md.
"""
import argparse, glob, json, os, re, secrets, struct, threading, zlib
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
IMAGE_TYPES = ["poster_16-9", "backdrop_16-9", "poster_2-3", "video_thumbnail"]
GROUPS = {"library_events": "LibraryEvent", "series": "LibrarySeries", "collections": "LibraryCollection",
          "profiles": "LibraryProfile", "externals": "LibraryExternal", "categories": "AdminCategory"}
OBJ, APPS, PLAN, GEO = {}, {}, {}, {}
USERS, TOKENS, SESSIONS, EVENTS = {}, {}, {}, []
OK = {"type": "status", "status": "success"}


class Fail(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def load():
    for path in sorted(glob.glob(os.path.join(DATA, "*.json"))):
        with open(path) as f:
            doc = json.load(f)
        for o in doc.get("objects", []):
            (APPS if o["type"] == "RemocoApp" else OBJ)[o["id"]] = o
        (PLAN if "plan" in doc else GEO if "addresses" in doc else {}).update(doc)


def iso(t):
    return t.strftime("%Y-%m-%dT%H:%M:%S.000Z")


def parse_date(s):
    if s == "now":
        return datetime.now(timezone.utc)
    try:
        t = datetime.fromisoformat(s.replace("Z", "+00:00"))
    except ValueError:
        raise Fail(400, "bad date: " + s)
    return t if t.tzinfo else t.replace(tzinfo=timezone.utc)


# ---- lookup, children, query parameters, paging -------------------------------------------------

def find(oid, *types):
    o = OBJ.get(oid) or next((x for x in OBJ.values() if x["data"].get("code") == oid), None)  # id or code
    if o is None or o["type"] not in types:
        raise Fail(404, "no %s with id or code '%s'" % ("/".join(types), oid))
    return o


def of_type(*types):
    return [o for o in OBJ.values() if o["type"] in types]


def children(o):
    """A collection's entries; a category's events and series; a series' events by episode."""
    d, oid = o["data"], o["id"]
    if o["type"] == "LibraryCollection":
        return [OBJ[i] for i in d.get("entries", [])]
    if o["type"] == "AdminCategory":
        return [x for x in of_type("LibraryEvent", "LibrarySeries") if oid in x["data"].get("categories", [])]
    if o["type"] == "LibrarySeries":
        return sorted((e for e in of_type("LibraryEvent") if e["data"].get("series") == oid),
                      key=lambda e: e["data"].get("episode_number", 0))
    return []


class Query:
    """ParameterUtils' parameters: expand, q, filter, collections, limit, offset, order, sort_key."""

    def __init__(self, qs, default_expand):
        self.q = q = {k: v[0] for k, v in parse_qs(qs).items()}
        self.expand = int(q.get("expand", default_expand))
        lim = [int(x) for x in q.get("limit", "").split(",") if x.strip()]
        # "limit=N" limits the answer's own list; "limit=A,B" limits the root list to A, nested lists to B
        self.limit, self.nested = (lim[0] if lim else None), (lim[-1] if len(lim) > 1 else None)
        self.offset = int(q.get("offset", 0))

    def arrange(self, objs):
        if "isPlayable:1" in self.q.get("filter", ""):
            objs = [o for o in objs if o["type"] != "LibraryEvent" or o["data"].get("source")]
        key = self.q.get("sort_key", "").split(".")[-1]
        if key:
            objs = sorted(objs, key=lambda o: (o["data"].get(key) is None, o["data"].get(key) or 0),
                          reverse=self.q.get("order", "").upper() == "DESC")
        return objs


def page(objs, offset, limit):
    """One page of objs, with entry_count and the previous/next offsets (as strings)."""
    n, end = len(objs), (offset + limit if limit else len(objs))
    keys = {"entry_count": n}
    if limit and offset > 0:
        keys["previous"] = str(max(offset - limit, 0))
    if end < n:
        keys["next"] = str(end)
    return objs[offset:end], keys


def listing(objs, q):
    objs, keys = page(q.arrange(objs), q.offset, q.limit)
    return dict(type="list", list=[render(o, q.expand, q.nested) for o in objs], **keys)


# ---- rendering: stored objects -> the {type, id, data} answers the parsers read -----------------

def resources(oid):
    return {t: "{base}/images/%s/%s/original" % (oid, t) for t in IMAGE_TYPES}


def render(o, expand=1, limit=None, offset=0, q=None, kids=None):
    d, t, oid = dict(o["data"]), o["type"], o["id"]
    if t not in ("LibraryMediaAsset", "PlanEvent"):
        d.setdefault("resources", resources(oid))
        d.setdefault("thumbnail_image", d["resources"]["poster_16-9"])
    if t in ("LibraryEvent", "LibrarySeries"):
        d["slug"] = re.sub(r"[^a-z0-9]+", "-", d["title"].lower()).strip("-")
        d["canonical_url"] = "{base}/pages/" + d["slug"]
        for k in ("categories", "profiles"):
            d[k] = {"type": "list", "list": [render(OBJ[i], 0) for i in d.get(k, [])]}
    if t == "LibraryEvent":
        d["triggers"] = {"type": "list", "list": [{"type": "LibraryTrigger", "id": tr["id"], "data": {
            k: tr[k] for k in ("target", "time", "message")}} for tr in d.get("triggers", [])]}
        d["relationships"] = {"series": d.pop("series")} if "series" in d else {}
        if d.get("source"):
            d["video"] = {"data": {"sources": {"encode": {"dash": {"url": d["source"]}}}}}
    elif t == "LibraryProfile":
        d["event_count"] = len([e for e in of_type("LibraryEvent") if oid in e["data"].get("profiles", [])])
    elif t in ("LibraryCollection", "AdminCategory", "LibrarySeries"):
        key = "events" if t == "LibrarySeries" else "entries"
        objs = children(o) if kids is None else kids
        objs, keys = page(q.arrange(objs) if q else objs, offset, limit)
        d.update(keys)
        d.pop(key, None)
        if expand >= 1:
            d[key] = dict(type="list", list=[render(x, expand - 1) for x in objs], **keys)
    return dict(o, data=d)  # keeps type, id and any top-level value


def one(o, q, kids=None):
    """An object answer: its own entries are paged by offset and the last number of limit."""
    return render(o, q.expand, q.nested or q.limit, q.offset, q, kids)


# ---- REST: library ---------------------------------------------------------------------------

def app(h, q, aid, code=None):
    a = APPS.get(aid)
    if h.headers.get("App-Identifier", aid) != aid:
        raise Fail(400, "the App-Identifier header names another app")
    if a is None or (code and code not in a["data"]["configurations"]):
        raise Fail(404, "no app '%s'" % aid + (" with configuration '%s'" % code if a else ""))
    d = {k: v for k, v in a["data"].items() if k != "configurations"}
    d["custom_data"] = dict(d["custom_data"], **a["data"]["configurations"].get(code, {}), code=code or aid)
    return {"type": "RemocoApp", "id": aid, "data": d}


def by_field(types, field):
    return lambda h, q, v: listing([o for o in of_type(*types) if o["data"].get(field) == v], q)


def events_of(h, q, kind, oid):
    o = find(oid, GROUPS[kind])
    if kind == "profiles":
        return listing([e for e in of_type("LibraryEvent") if oid in e["data"].get("profiles", [])], q)
    return listing([x for x in children(o) if x["type"] == "LibraryEvent"], q)


def category_series(h, q, cid):
    kids = children(find(cid, "AdminCategory"))
    ids = {x["data"].get("series") for x in kids} | {x["id"] for x in kids}
    return listing([s for s in of_type("LibrarySeries") if s["id"] in ids], q)


def search(h, q):
    text = q.q.get("q", "").lower()
    groups = q.q.get("collections", "library_events,series,profiles,collections").split(",")
    if any(g not in GROUPS for g in groups):
        raise Fail(400, "unknown collections value; known: " + ",".join(GROUPS))
    return listing([o for o in of_type(*(GROUPS[g] for g in groups)) if any(
        text in str(o["data"].get(k, "")).lower() for k in ("title", "synopsis", "name", "description"))], q)


def geoip(h, q):
    ip = h.client_address[0]
    return {"type": "GeoIp", "id": ip, "data": dict(GEO["addresses"].get(ip, GEO["default"]), ip=ip)}


# ---- REST: plan and schedule (a daily pattern, so there is always one around now) ---------------

def slots(kind, channel, day, last_day):
    out = []
    while day <= last_day:
        for i, s in enumerate(x for x in PLAN[kind] if x.get("channel") == channel):
            start = day + timedelta(minutes=s["start"])
            sid = "%s-%s-%s-%d" % (kind, channel or "all", day.strftime("%Y%m%d"), i)
            out.append((start, start + timedelta(minutes=s["duration"]), sid, s["event"]))
        day += timedelta(days=1)
    return out


def timed(kind, slot):
    start, end, sid, eid = slot
    e = OBJ[eid]["data"]
    d = {"title": e["title"], "synopsis": e["synopsis"],
         "time": {"start": iso(start), "end": iso(end), "duration": int((end - start).total_seconds())}}
    if kind == "plan":
        d.update(resources=resources(eid), display={"title": e["title"], "synopsis": e["synopsis"]},
                 relationships=dict(asset=eid, **({"series": e["series"]} if "series" in e else {})))
    return {"type": "PlanEvent" if kind == "plan" else "ScheduleEvent", "id": sid, "data": d}


def plan(h, q, kind, a, b=None, before=None, after=None):
    channel = None
    if kind == "plan":
        channel = h.headers.get("Channel-Code") or PLAN["default_channel"]
        if not any(s["channel"] == channel for s in PLAN["plan"]):
            raise Fail(404, "no channel '%s'" % channel)
    start = parse_date(a)
    midnight = start.replace(hour=0, minute=0, second=0, microsecond=0)
    if b is not None:  # a window: every slot that overlaps it
        end = parse_date(b)
        if not start <= end <= start + timedelta(days=31):
            raise Fail(400, "the window must run forwards and span at most 31 days")
        found = [s for s in slots(kind, channel, midnight - timedelta(days=1), end) if s[1] > start and s[0] < end]
        found, keys = page(found, q.offset, q.limit)  # a window pages by offset and limit
        return dict(type="list", list=[timed(kind, s) for s in found], **keys)
    else:  # the slot at the date, with before/after neighbours (every day has at least one slot)
        before, after = min(int(before), 100), min(int(after), 100)
        days = timedelta(days=1 + max(before, after))
        around = slots(kind, channel, midnight - days, midnight + days)
        i = next(i for i, s in enumerate(around) if s[1] > start)
        found = around[max(i - before, 0):i + after + 1]
    return {"type": "list", "list": [timed(kind, s) for s in found], "entry_count": len(found)}


# ---- REST: register/login, and the user's own data, kept in memory while the server runs --------

def issue(u):
    token = secrets.token_hex(16)
    TOKENS[token] = u["username"]
    return account_object(u, token)


def account_object(u, token=None):
    d = dict(username=u["username"], profile=u["profile"], **({"access_token": token} if token else {}))
    return {"type": "AuthorizedUser", "id": u["id"], "data": d}


def new_collection(code, title, kind="user", description=None, thumbnail=None, entries_type=None):
    return dict(code=code, title=title, type=kind, description=description, thumbnail_image=thumbnail,
                entries_type=entries_type, entries=[])


def register(h, q):
    b = h.body()
    inst = (b.get("installation") or {}).get("installation_id")
    name = "installation:" + inst if inst else b.get("username")
    if not name or not (inst or b.get("password")):
        raise Fail(400, "username and password (or installation.installation_id) are required")
    if name in USERS and not inst:
        raise Fail(409, "username '%s' is taken" % name)
    if name not in USERS:
        USERS[name] = dict(id="usr-%d" % (len(USERS) + 1), username=name, password=b.get("password"),
                           profile=dict(b.get("profile") or {}, name=b.get("name"), email=b.get("email")),
                           collections={"favourites": new_collection("favourites", "Favourites"),
                                        "history": new_collection("history", "History")})
    return 201, issue(USERS[name])


def login(h, q):
    b = h.body()
    u = USERS.get(b.get("username"))
    if u is None or u["password"] is None or u["password"] != b.get("password"):
        raise Fail(401, "wrong username or password")
    return issue(u)


def me(h):
    u = USERS.get(TOKENS.get((h.headers.get("Authorization") or "").replace("Bearer ", "").strip()))
    if u is None:
        raise Fail(401, "a valid Authorization token is required")
    return u


def account(h, q):
    u = me(h)
    if h.command == "DELETE":
        del USERS[u["username"]]
        for t in [t for t, n in TOKENS.items() if n == u["username"]]:
            del TOKENS[t]
        return OK
    if h.command == "PUT":  # an update: {"profile": UpdateUserBody's fields}
        b = h.body()
        u["profile"].update({k: v for k, v in (b.get("profile") or b).items() if v is not None})
    return account_object(u)


def show(u, c, q, top=True):
    """A user collection as a LibraryCollection; each entry carries its stored value (e.g. progress)."""
    o = {"type": "LibraryCollection", "id": "%s-%s" % (u["id"], c["code"]),
         "data": {k: v for k, v in c.items() if k != "entries"}}
    kids = [dict(OBJ[e["id"]], value=e["value"]) for e in c["entries"]]
    return one(o, q, kids) if top else render(o, q.expand, q.nested, 0, None, kids)


def user_collections(h, q):
    u = me(h)
    cols = u["collections"]
    if h.command == "GET":
        return dict(type="list", list=[show(u, c, q, False) for c in cols.values()], entry_count=len(cols))
    b = h.body()  # CreateUserCollectionBody, in snake_case as UserHttpHelper sends it
    if not b.get("code") or b["code"] in cols:
        raise Fail(409 if b.get("code") else 400, "a new collection needs a new code")
    c = cols[b["code"]] = new_collection(b["code"], b.get("title") or b["code"], b.get("type") or "user",
                                         b.get("description"), b.get("thumbnail_image"), b.get("entries_type"))
    for e in b.get("entries") or []:
        add_entry(c, e.get("id"), e.get("type"), 0)
    return 201, show(u, c, q)


def user_collection(h, q, code, entry=None):
    u = me(h)
    c = u["collections"].get(code)
    if c is None:
        raise Fail(404, "no user collection '%s'" % code)
    if h.command == "DELETE" and entry is None:
        del u["collections"][code]
        return OK
    if h.command == "DELETE":
        if not any(e["id"] == entry for e in c["entries"]):
            raise Fail(404, "no entry '%s' in '%s'" % (entry, code))
        c["entries"] = [e for e in c["entries"] if e["id"] != entry]
    elif h.command == "POST":  # a new entry: {"type": "library_events", "id", "value"}
        b = h.body()
        add_entry(c, b.get("id"), b.get("type"), b.get("value", 0))
    return show(u, c, q)


def add_entry(c, oid, group, value):
    if oid not in OBJ:
        raise Fail(404, "no object '%s'" % oid)
    if GROUPS.get(group, OBJ[oid]["type"]) != OBJ[oid]["type"]:
        raise Fail(400, "'%s' is a %s, not one of %s" % (oid, OBJ[oid]["type"], group))
    c["entries"] = [e for e in c["entries"] if e["id"] != oid] + [{"id": oid, "value": int(value or 0)}]


# ---- analytics webservice ----------------------------------------------------------------------

def analytics_session(h, q):
    b = h.body()
    if b.get("type") != "AnalyticsSession" or not (b.get("data") or {}).get("application_installation_id"):
        raise Fail(400, "expected {type: AnalyticsSession, data: {application_installation_id, ...}}")
    sid = "ses-%d" % (len(SESSIONS) + 1)
    SESSIONS[sid] = dict(b["data"], id=sid)
    return {"status": "success", "id": sid}


def analytics_event(h, q):
    items = h.body().get("list") or []
    events = [i["data"] for i in items if i.get("type") == "AnalyticsEventContent" and i.get("data")]
    if not events or len(events) != len(items):
        raise Fail(400, "expected {type: List, list: [{type: AnalyticsEventContent, data: {...}}]}")
    unknown = {str(e.get("session_id")) for e in events} - set(SESSIONS)
    if unknown:
        raise Fail(404, "unknown session_id: " + ", ".join(unknown))
    EVENTS.extend(events)
    return {"status": "success", "count": len(events)}


def analytics_list(h, q, what):
    sid = q.q.get("session_id")
    rows = EVENTS if what == "events" else list(SESSIONS.values())
    rows = [r for r in rows if sid in (None, r.get("session_id"), r.get("id"))]
    return {"type": "list", "list": rows, "entry_count": len(rows)}


# ---- files: generated media, images and web pages, an empty ad answer ---------------------------

def wav(h, q, oid):
    """Silence as long as the object's duration (at most 2 minutes): 8 kHz, 8-bit mono PCM."""
    o = OBJ.get(oid)
    if o is None or not o["data"].get("source"):
        raise Fail(404, "no media for '%s'" % oid)
    n = 8000 * min(int(o["data"].get("duration") or 10), 120)
    head = b"RIFF" + struct.pack("<I", 36 + n) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8)
    return 200, head + b"data" + struct.pack("<I", n) + b"\x80" * n, "audio/wav"


def png(h, q, path):
    """A 16x9 PNG in one colour worked out from the path."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\x00" + zlib.crc32(path.encode()).to_bytes(4, "big")[:3] * 16) * 9
    return 200, b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 16, 9, 8, 2, 0, 0, 0)) + \
        chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""), "image/png"


def web_page(h, q, name):
    title = name.replace("-", " ").capitalize()
    html = "<!doctype html><title>%s</title><h1>%s</h1><p>Stand-in page.</p>" % (title, title)
    return 200, html.encode(), "text/html"


# ---- routing -----------------------------------------------------------------------------------

def lst(*types):
    return lambda h, q: listing(of_type(*types), q)


def get(*types):
    return lambda h, q, i: one(find(i, *types), q)


D, UC = r"([^/]+)", "/user/collections"
ROUTES = [(m.split("|"), re.compile(p + "$"), f, x) for m, p, f, x in [  # methods, path, answer, default expand
    ("GET", "/apps/%s/?" % D, app, 1),
    ("GET", "/apps/%s/%s/?" % (D, D), app, 1),
    ("POST", "/auth/register", register, 1),
    ("POST", "/auth/login", login, 1),
    ("GET", "/categories", lst("AdminCategory"), 0),
    ("GET", "/categories/type/" + D, by_field(["AdminCategory"], "type"), 0),
    ("GET", "/categories/" + D, get("AdminCategory"), 1),
    ("GET", "/(categories)/%s/events" % D, events_of, 0),
    ("GET", "/categories/%s/series" % D, category_series, 0),
    ("GET", "/collections", lst("LibraryCollection"), 0),
    ("GET", "/collections/type/" + D, by_field(["LibraryCollection"], "type"), 0),
    ("GET", "/collections/" + D, get("LibraryCollection"), 1),
    ("GET", "/collections/%s/entries" % D, lambda h, q, i: listing(children(find(i, "LibraryCollection")), q), 0),
    ("GET", "/events", lst("LibraryEvent"), 0),
    ("GET", "/events/" + D, get("LibraryEvent"), 1),
    ("GET", "/externals", lst("LibraryExternal"), 0),
    ("GET", "/externals/object-type/" + D, by_field(["LibraryExternal"], "object_type"), 0),
    ("GET", "/externals/" + D, get("LibraryExternal"), 1),
    ("GET", "/media-assets", lst("LibraryMediaAsset"), 0),
    ("GET", "/media-assets/" + D, get("LibraryMediaAsset"), 1),
    ("GET", r"/(plan|schedule)/([^/,]+)/(\d+)/(\d+)", lambda h, q, k, d, b, a: plan(h, q, k, d, None, b, a), 0),
    ("GET", r"/(plan|schedule)/([^/,]+),([^/,]+)", plan, 0),
    ("GET", "/profiles", lst("LibraryProfile"), 0),
    ("GET", "/profiles/" + D, get("LibraryProfile"), 1),
    ("GET", "/(profiles)/%s/events" % D, events_of, 0),
    ("GET", "/search", search, 0),
    ("GET", "/series", lst("LibrarySeries"), 0),
    ("GET", "/series/" + D, get("LibrarySeries"), 1),
    ("GET", "/(series)/%s/events" % D, events_of, 0),
    ("GET", "/bots/geoip", geoip, 0),
    ("GET|PUT|DELETE", "/user/?", account, 1),
    ("GET|POST", UC + "/?", user_collections, 0),
    ("GET|DELETE", UC + "/" + D, user_collection, 1),
    ("POST", UC + "/%s/entries" % D, user_collection, 1),
    ("DELETE", UC + "/%s/entries/%s" % (D, D), user_collection, 1),
    ("POST", "/analytics/session", analytics_session, 0),
    ("POST", "/analytics/event", analytics_event, 0),
    ("GET", "/analytics/(events|sessions)", analytics_list, 0),
    ("GET", r"/media/([^/]+)\.wav", wav, 0),
    ("GET", "/images/(.+)", png, 0),
    ("GET", "/pages/" + D, web_page, 0),
    ("GET", "/ads/vast.xml", lambda h, q: (200, b'<VAST version="3.0"></VAST>', "application/xml"), 0),  # no ads
]]
LOCK = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def body(self):
        try:
            b = json.loads(self.raw or b"{}")
        except ValueError:
            b = None
        if not isinstance(b, dict):
            raise Fail(400, "the body is not a JSON object")
        return b

    def answer(self):
        url = urlsplit(self.path)
        self.raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            hits = [(r, m) for r in ROUTES for m in [r[1].match(url.path)] if m]
            allowed = [(r, m) for r, m in hits if self.command in r[0]]
            if not allowed:
                raise Fail(405 if hits else 404, "%s %s is not served" % (self.command, url.path))
            (_, _, fn, default_expand), m = allowed[0]
            with LOCK:
                out = fn(self, Query(url.query, default_expand), *m.groups())
        except Fail as e:
            out = e.status, {"type": "error", "status": "error", "code": e.status, "message": str(e)}
        except (KeyError, ValueError, StopIteration) as e:
            out = 400, {"type": "error", "status": "error", "code": 400, "message": "bad request: %r" % e}
        except Exception as e:  # any other fault is still answered, never a dropped connection
            out = 500, {"type": "error", "status": "error", "code": 500, "message": repr(e)}
        status, payload, ctype = ((out if isinstance(out, tuple) else (200, out)) + ("application/json",))[:3]
        if not isinstance(payload, bytes):  # {base} in the data becomes the address the caller used
            payload = json.dumps(payload).replace("{base}", "http://" + self.headers.get("Host", "127.0.0.1")).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = answer


def main():
    p = argparse.ArgumentParser(description=__doc__)
    p.add_argument("--port", type=int, default=8080)
    port = p.parse_args().port
    load()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in serving on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
