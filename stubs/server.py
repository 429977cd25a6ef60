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
IMAGE_TYPES = ["poster_16-9", "backdrop_16-9", "poster_2-3", "poster_4-3", "video_thumbnail"]
SEARCH_GROUPS = {"library_events": "LibraryEvent", "series": "LibrarySeries", "collections": "LibraryCollection",
                 "profiles": "LibraryProfile", "externals": "LibraryExternal", "categories": "AdminCategory"}
OBJ, APPS, PLAN, GEO = {}, {}, {}, {}
USERS, TOKENS, SESSIONS, EVENTS = {}, {}, {}, []
LOCK = threading.Lock()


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
        if "plan" in doc:
            PLAN.update(doc)
        if "addresses" in doc:
            GEO.update(doc)


# ---- helpers: dates, lookup, paging ---------------------------------------------------------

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


def find(oid, *types):
    o = OBJ.get(oid)
    if o is None:  # collections and categories are also found by code
        o = next((x for x in OBJ.values() if x["data"].get("code") == oid), None)
    if o is None or o["type"] not in types:
        raise Fail(404, "no %s with id or code '%s'" % ("/".join(types), oid))
    return o


def of_type(*types):
    return [o for o in OBJ.values() if o["type"] in types]


def children(o):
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
    """The query parameters of ParameterUtils: expand, q, filter, collections, limit, offset, parts, order, sort_key."""

    def __init__(self, qs, default_expand):
        q = {k: v[0] for k, v in parse_qs(qs).items()}
        self.q = q
        self.expand = int(q.get("expand", default_expand))
        lim = [int(x) for x in q.get("limit", "").split(",") if x.strip()]
        # "limit=N" limits the answer's own list; "limit=A,B" limits the root list to A and nested lists to B
        self.limit, self.nested = (lim[0] if lim else None), (lim[-1] if len(lim) > 1 else None)
        self.offset = int(q.get("offset", 0))

    def arrange(self, objs):
        if "isPlayable:1" in self.q.get("filter", ""):
            objs = [o for o in objs if o["type"] != "LibraryEvent" or o["data"].get("source")]
        key = self.q.get("sort_key")
        if key:
            key = key.split(".")[-1]
            objs = sorted(objs, key=lambda o: (o["data"].get(key) is None, o["data"].get(key) or 0),
                          reverse=self.q.get("order", "ASC").upper() == "DESC")
        return objs


def page(objs, offset, limit):
    """One page of objs and the paging keys: entry_count, previous and next (offsets as strings)."""
    n, end = len(objs), (offset + limit if limit else len(objs))
    keys = {"entry_count": n}
    if limit and offset > 0:
        keys["previous"] = str(max(offset - limit, 0))
    if end < n:
        keys["next"] = str(end)
    return objs[offset:end], keys


def listing(objs, q, expand=None):
    objs, keys = page(q.arrange(objs), q.offset, q.limit)
    return dict(type="list", list=[render(o, q.expand if expand is None else expand, q.nested) for o in objs], **keys)


# ---- rendering: stored objects -> the {type, id, data} answers the parsers read -----------------

def resources(oid):
    return {t: "{base}/images/%s/%s/original" % (oid, t) for t in IMAGE_TYPES}


def short(oid):
    o = OBJ.get(oid)
    return render(o, 0) if o else None


def render(o, expand=1, limit=None, offset=0, q=None, kids=None):
    d, t, oid = dict(o["data"]), o["type"], o["id"]
    if t in ("LibraryEvent", "LibrarySeries", "LibraryCollection", "AdminCategory", "LibraryExternal", "LibraryProfile"):
        d.setdefault("resources", resources(oid))
        d.setdefault("thumbnail_image", d["resources"]["poster_16-9"])
    if t in ("LibraryEvent", "LibrarySeries"):
        d["slug"] = re.sub(r"[^a-z0-9]+", "-", d["title"].lower()).strip("-")
        d["canonical_url"] = "{base}/pages/" + d["slug"]
        for k in ("categories", "profiles"):
            d[k] = {"type": "list", "list": [x for x in map(short, d.get(k, [])) if x]}
    if t == "LibraryEvent":
        d.update(event_code=oid.upper(), parent_rating=d.get("parent_rating", "G"), view_count=d.get("view_count", 0))
        d["triggers"] = {"type": "list", "list": [{"type": "LibraryTrigger", "id": tr["id"], "data": {
            k: tr[k] for k in ("target", "time", "message")}} for tr in d.get("triggers", [])]}
        d["relationships"] = {"series": d.pop("series")} if "series" in d else {}
        if "episode_number" in d:
            d["episode_code"] = "%s-E%02d" % (d["relationships"].get("series", oid), d["episode_number"])
        if d.get("source"):
            d["video"] = {"data": {"sources": {"encode": {"dash": {"url": d["source"]}}}}}
    elif t == "LibraryProfile":
        d["event_count"] = len([e for e in of_type("LibraryEvent") if oid in e["data"].get("profiles", [])])
    elif t in ("LibraryCollection", "AdminCategory", "LibrarySeries"):
        key = "events" if t == "LibrarySeries" else "entries"
        objs = kids if kids is not None else children(o)
        objs, keys = page(q.arrange(objs) if q else objs, offset, limit)
        d.update(keys)
        d.pop(key, None)
        if expand >= 1:
            d[key] = dict(type="list", list=[render(x, expand - 1) for x in objs], **keys)
    return {"type": t, "id": oid, "data": d}


def one(o, q):
    """An object endpoint: its own entries are paged by offset and the last number of limit."""
    return render(o, q.expand, q.nested or q.limit, q.offset, q)


# ---- REST: library ---------------------------------------------------------------------------

def app(h, q, aid, code=None):
    a = APPS.get(aid)
    if a is None or (code and code not in a["data"].get("configurations", {})):
        raise Fail(404, "no app '%s'%s" % (aid, " with configuration '%s'" % code if code else ""))
    d = {k: v for k, v in a["data"].items() if k != "configurations"}
    d["custom_data"] = dict(d["custom_data"], **(a["data"]["configurations"][code] if code else {}), code=code or aid)
    return {"type": "RemocoApp", "id": aid, "data": d}


def by_type(types, field, value, q):
    return listing([o for o in of_type(*types) if o["data"].get(field) == value], q)


def related(kind, oid, q):
    o = find(oid, *{"categories": ["AdminCategory"], "profiles": ["LibraryProfile"], "series": ["LibrarySeries"]}[kind])
    if kind == "profiles":
        return listing([e for e in of_type("LibraryEvent") if oid in e["data"].get("profiles", [])], q)
    return listing([x for x in children(o) if x["type"] == "LibraryEvent"], q)


def category_series(h, q, cid):
    o = find(cid, "AdminCategory")
    ids = {e["data"].get("series") for e in children(o)} | {s["id"] for s in children(o) if s["type"] == "LibrarySeries"}
    return listing([s for s in of_type("LibrarySeries") if s["id"] in ids], q)


def search(h, q):
    text = q.q.get("q", "").lower()
    groups = [g for g in q.q.get("collections", "library_events,series,profiles,collections").split(",") if g]
    if any(g not in SEARCH_GROUPS for g in groups):
        raise Fail(400, "unknown collections value; known: " + ",".join(SEARCH_GROUPS))
    hits = [o for o in of_type(*(SEARCH_GROUPS[g] for g in groups))
            if any(text in str(o["data"].get(k, "")).lower() for k in ("title", "synopsis", "name", "description"))]
    return listing(hits, q)


# ---- REST: plan and schedule ------------------------------------------------------------------

def slots(kind, channel, first_day, last_day):
    out = []
    day = first_day
    while day <= last_day:
        for i, s in enumerate(x for x in PLAN[kind] if x.get("channel") == channel):
            start = day + timedelta(minutes=s["start"])
            out.append((start, start + timedelta(minutes=s["duration"]), "%s-%s-%s-%d" % (
                kind, channel or "all", day.strftime("%Y%m%d"), i), s))
        day += timedelta(days=1)
    return out


def timed(kind, slot):
    start, end, sid, s = slot
    e = OBJ[s["event"]]["data"]
    d = {"title": e["title"], "synopsis": e["synopsis"],
         "time": {"start": iso(start), "end": iso(end), "duration": int((end - start).total_seconds())}}
    if kind == "plan":
        d.update(resources=resources(s["event"]), display=e["title"],
                 relationships=dict({"asset": s["event"]}, **({"series": e["series"]} if "series" in e else {})))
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
        if end < start or end - start > timedelta(days=31):
            raise Fail(400, "window must run forwards and span at most 31 days")
        found = [s for s in slots(kind, channel, midnight - timedelta(days=1), end) if s[1] > start and s[0] < end]
    else:  # the slot at the date, with before/after neighbours
        before, after = min(int(before), 100), min(int(after), 100)
        days = 1 + max(before, after)  # every day has at least one slot
        day_slots = slots(kind, channel, midnight - timedelta(days=days), midnight + timedelta(days=days))
        i = next(i for i, s in enumerate(day_slots) if s[1] > start)
        found = day_slots[max(i - before, 0):i + after + 1]
    return {"type": "list", "list": [timed(kind, s) for s in found], "entry_count": len(found)}


# ---- REST: auth and the user's own data (kept in memory) ---------------------------------------

def user_object(u, token=None):
    d = {"username": u["username"], "profile": u["profile"]}
    if token:
        d["access_token"] = token
    return {"type": "AuthorizedUser", "id": u["id"], "data": d}


def issue(u):
    token = secrets.token_hex(16)
    TOKENS[token] = u["username"]
    return user_object(u, token)


def new_collection(code, title, kind="user", description=None, thumbnail=None, entries_type=None):
    return {"code": code, "title": title, "type": kind, "description": description,
            "thumbnail_image": thumbnail, "entries_type": entries_type, "entries": []}


def register(h, q):
    body = h.body()
    inst = (body.get("installation") or {}).get("installation_id")
    name = "installation:" + inst if inst else body.get("username")
    if not name or not (inst or body.get("password")):
        raise Fail(400, "username and password (or installation.installation_id) are required")
    with LOCK:
        if name in USERS and not inst:
            raise Fail(409, "username '%s' is taken" % name)
        if name not in USERS:
            USERS[name] = {"id": "usr-%d" % (len(USERS) + 1), "username": name, "password": body.get("password"),
                           "profile": dict(body.get("profile") or {}, name=body.get("name"), email=body.get("email")),
                           "collections": {"favourites": new_collection("favourites", "Favourites"),
                                           "history": new_collection("history", "History")}}
        return 201, issue(USERS[name])


def login(h, q):
    body = h.body()
    u = USERS.get(body.get("username"))
    if u is None or u["password"] is None or u["password"] != body.get("password"):
        raise Fail(401, "wrong username or password")
    return issue(u)


def user_collection(u, code):
    c = u["collections"].get(code)
    if c is None:
        raise Fail(404, "no user collection '%s'" % code)
    return c


def render_user_collection(u, c, q, top=True):
    kids = []
    for e in c["entries"]:
        o = OBJ[e["id"]]
        kids.append({"type": o["type"], "id": o["id"], "data": dict(o["data"], play_position=e["play_position"],
                                                                    entry_type=e["type"], added=e["added"])})
    o = {"type": "LibraryCollection", "id": "%s-%s" % (u["id"], c["code"]),
         "data": {k: v for k, v in c.items() if k != "entries"}}
    if top:  # the answer's own collection: its entries are paged like those of /collections/{id}
        return render(o, q.expand, q.nested or q.limit, q.offset, q, kids)
    return render(o, q.expand, q.nested, 0, None, kids)


def user_route(h, q, u, method, code=None, entry=None):
    cols = u["collections"]
    if code is None and h.path_only.rstrip("/").endswith("user"):  # /user itself
        if method == "GET":
            return user_object(u)
        if method == "DELETE":
            del USERS[u["username"]]
            for t in [t for t, n in TOKENS.items() if n == u["username"]]:
                del TOKENS[t]
            return {"type": "status", "status": "success"}
        u["profile"].update({k: v for k, v in h.body().items() if v is not None})
        return user_object(u)
    if code is None:  # the list of user collections, or a new one
        if method == "GET":
            return dict(type="list", list=[render_user_collection(u, c, q, False) for c in cols.values()],
                        entry_count=len(cols))
        b = h.body()
        if not b.get("code") or b["code"] in cols:
            raise Fail(409 if b.get("code") else 400, "a new collection needs a new code")
        c = cols[b["code"]] = new_collection(b["code"], b.get("title") or b["code"], b.get("type") or "user",
                                             b.get("description"), b.get("thumbnailImage") or b.get("thumbnail_image"),
                                             b.get("entriesType") or b.get("entries_type"))
        for e in b.get("entries") or []:
            add_entry(c, e.get("id"), e.get("type"), 0)
        return 201, render_user_collection(u, c, q)
    c = user_collection(u, code)
    if method == "GET" and entry is None:
        return render_user_collection(u, c, q)
    if method == "DELETE" and entry is None:
        del cols[code]
        return {"type": "status", "status": "success"}
    if method == "DELETE":
        left = [e for e in c["entries"] if e["id"] != entry]
        if len(left) == len(c["entries"]):
            raise Fail(404, "no entry '%s' in '%s'" % (entry, code))
        c["entries"] = left
        return render_user_collection(u, c, q)
    b = h.body()  # a new entry: {"id", "type"|"collection", "play_position"} or {group: [{"id", ...}]}
    items = [dict(e, type=g) for g in SEARCH_GROUPS if isinstance(b.get(g), list) for e in b[g]] or [b]
    for e in items:
        oid = e.get("id") or e.get("event_id") or e.get("object_id")
        pos = e.get("play_position", e.get("playPosition", b.get("play_position", 0)))
        add_entry(c, oid, e.get("type") or e.get("collection") or b.get("collection"), pos)
    return 201, render_user_collection(u, c, q)


def add_entry(c, oid, kind, pos):
    if oid not in OBJ:
        raise Fail(404, "no object '%s'" % oid)
    c["entries"] = [e for e in c["entries"] if e["id"] != oid] + [
        {"id": oid, "type": kind or "library_events", "play_position": int(pos or 0),
         "added": iso(datetime.now(timezone.utc))}]


def user(h, q, code=None, entry=None):
    token = (h.headers.get("Authorization") or "").replace("Bearer ", "").strip()
    with LOCK:
        u = USERS.get(TOKENS.get(token))
        if u is None:
            raise Fail(401, "a valid Authorization token is required")
        return user_route(h, q, u, h.command, code, entry)


# ---- analytics webservice ----------------------------------------------------------------------

def analytics_session(h, q):
    b = h.body()
    data = b.get("data") or {}
    if b.get("type") != "AnalyticsSession" or not data.get("application_installation_id"):
        raise Fail(400, "expected {type: AnalyticsSession, data: {application_installation_id, ...}}")
    with LOCK:
        sid = "ses-%d" % (len(SESSIONS) + 1)
        SESSIONS[sid] = dict(data, id=sid)
    return {"status": "success", "id": sid}


def analytics_event(h, q):
    items = h.body().get("list") or []
    events = [i.get("data") or {} for i in items if i.get("type") == "AnalyticsEventContent"]
    if not events or len(events) != len(items):
        raise Fail(400, "expected {type: List, list: [{type: AnalyticsEventContent, data: {...}}]}")
    unknown = {e.get("session_id") for e in events} - set(SESSIONS)
    if unknown:
        raise Fail(404, "unknown session_id: " + ", ".join(map(str, unknown)))
    with LOCK:
        EVENTS.extend(events)
    return {"status": "success", "count": len(events)}


def analytics_list(h, q, what):
    sid = q.q.get("session_id")
    rows = EVENTS if what == "events" else list(SESSIONS.values())
    rows = [r for r in rows if sid in (None, r.get("session_id"), r.get("id"))]
    return {"type": "list", "list": rows, "entry_count": len(rows)}


# ---- files: generated media, images, web pages, an empty ad answer ------------------------------

def wav(h, q, oid):
    o = OBJ.get(oid)
    if o is None or not o["data"].get("source"):
        raise Fail(404, "no media for '%s'" % oid)
    rate, n = 8000, 8000 * min(int(o["data"].get("duration") or 10), 120)
    head = b"RIFF" + struct.pack("<I", 36 + n) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate, 1, 8)
    return 200, head + b"data" + struct.pack("<I", n) + b"\x80" * n, "audio/wav"


def png(h, q, path):
    r, g, b = zlib.crc32(path.encode()).to_bytes(4, "big")[:3]
    w, ht = 16, 9
    raw = b"".join(b"\x00" + bytes([r, g, b]) * w for _ in range(ht))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    body = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, ht, 8, 2, 0, 0, 0)) + \
        chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")
    return 200, body, "image/png"


def web_page(h, q, name):
    title = name.replace("-", " ").capitalize()
    return 200, ("<!doctype html><title>%s</title><h1>%s</h1><p>Stand-in page.</p>" % (title, title)).encode(), \
        "text/html"


def vast(h, q):
    return 200, b'<?xml version="1.0" encoding="UTF-8"?><VAST version="3.0"></VAST>', "application/xml"


# ---- routing -----------------------------------------------------------------------------------

D = r"([^/]+)"
USER_COLLECTIONS = r"/user(?:/|-)collections"
ROUTES = [
    ("GET", "/apps/%s/?" % D, app, 1),
    ("GET", "/apps/%s/%s/?" % (D, D), app, 1),
    ("POST", "/auth/register", register, 1),
    ("POST", "/auth/login", login, 1),
    ("GET", "/categories", lambda h, q: listing(of_type("AdminCategory"), q), 0),
    ("GET", "/categories/type/" + D, lambda h, q, t: by_type(["AdminCategory"], "type", t, q), 0),
    ("GET", "/categories/" + D, lambda h, q, i: one(find(i, "AdminCategory"), q), 1),
    ("GET", "/categories/%s/events" % D, lambda h, q, i: related("categories", i, q), 0),
    ("GET", "/categories/%s/series" % D, category_series, 0),
    ("GET", "/collections", lambda h, q: listing(of_type("LibraryCollection"), q), 0),
    ("GET", "/collections/type/" + D, lambda h, q, t: by_type(["LibraryCollection"], "type", t, q), 0),
    ("GET", "/collections/" + D, lambda h, q, i: one(find(i, "LibraryCollection"), q), 1),
    ("GET", "/collections/%s/entries" % D, lambda h, q, i: listing(children(find(i, "LibraryCollection")), q), 0),
    ("GET", "/events", lambda h, q: listing(of_type("LibraryEvent"), q), 0),
    ("GET", "/events/" + D, lambda h, q, i: one(find(i, "LibraryEvent"), q), 1),
    ("GET", "/externals", lambda h, q: listing(of_type("LibraryExternal"), q), 0),
    ("GET", "/externals/object-type/" + D, lambda h, q, t: by_type(["LibraryExternal"], "object_type", t, q), 0),
    ("GET", "/externals/" + D, lambda h, q, i: one(find(i, "LibraryExternal"), q), 1),
    ("GET", "/media-assets", lambda h, q: listing(of_type("LibraryMediaAsset"), q), 0),
    ("GET", "/media-assets/" + D, lambda h, q, i: one(find(i, "LibraryMediaAsset"), q), 1),
    ("GET", r"/(plan|schedule)/now/(\d+)/(\d+)", lambda h, q, k, b, a: plan(h, q, k, "now", None, b, a), 0),
    ("GET", r"/(plan|schedule)/([^/,]+)/(\d+)/(\d+)", lambda h, q, k, d, b, a: plan(h, q, k, d, None, b, a), 0),
    ("GET", r"/(plan|schedule)/([^/,]+),([^/,]+)", plan, 0),
    ("GET", "/profiles", lambda h, q: listing(of_type("LibraryProfile"), q), 0),
    ("GET", "/profiles/" + D, lambda h, q, i: one(find(i, "LibraryProfile"), q), 1),
    ("GET", "/profiles/%s/events" % D, lambda h, q, i: related("profiles", i, q), 0),
    ("GET", "/search", search, 0),
    ("GET", "/series", lambda h, q: listing(of_type("LibrarySeries"), q), 0),
    ("GET", "/series/" + D, lambda h, q, i: one(find(i, "LibrarySeries"), q), 1),
    ("GET", "/series/%s/events" % D, lambda h, q, i: related("series", i, q), 0),
    ("GET", "/bots/geoip", lambda h, q: {"type": "GeoIp", "id": h.client_address[0], "data": dict(
        GEO["addresses"].get(h.client_address[0], GEO["default"]), ip=h.client_address[0])}, 0),
    ("GET|POST|PUT|PATCH|DELETE", "/user/?", user, 1),
    ("GET|POST", USER_COLLECTIONS + "/?", user, 0),
    ("GET|DELETE", USER_COLLECTIONS + "/" + D, user, 1),
    ("POST|PUT", USER_COLLECTIONS + "/%s/entries" % D, user, 1),
    ("DELETE", USER_COLLECTIONS + "/%s/entries/%s" % (D, D), user, 1),
    ("POST", "/analytics/session", analytics_session, 0),
    ("POST", "/analytics/event", analytics_event, 0),
    ("GET", "/analytics/(events|sessions)", analytics_list, 0),
    ("GET", r"/media/([^/]+)\.wav", wav, 0),
    ("GET", "/images/(.+)", png, 0),
    ("GET", "/pages/" + D, web_page, 0),
    ("GET", "/ads/vast.xml", vast, 0),
]
ROUTES = [(m.split("|"), re.compile(p + "$"), f, x) for m, p, f, x in ROUTES]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def body(self):
        raw = self._body or b"{}"
        try:
            b = json.loads(raw)
        except ValueError:
            raise Fail(400, "the body is not JSON")
        if not isinstance(b, dict):
            raise Fail(400, "the body is not a JSON object")
        return b

    def handle_one(self):
        url = urlsplit(self.path)
        self.path_only = url.path
        n = int(self.headers.get("Content-Length") or 0)
        self._body = self.rfile.read(n) if n else b""
        try:
            hits = [(r, m) for r in ROUTES for m in [r[1].match(url.path)] if m]
            if not hits:
                raise Fail(404, "no such path: " + url.path)
            allowed = [(r, m) for r, m in hits if self.command in r[0]]
            if not allowed:
                raise Fail(405, "%s is not allowed on %s" % (self.command, url.path))
            (methods, _, fn, default_expand), m = allowed[0]
            answer = fn(self, Query(url.query, default_expand), *m.groups())
        except Fail as e:
            answer = e.status, {"type": "error", "status": "error", "code": e.status, "message": str(e)}
        except (KeyError, ValueError, StopIteration) as e:
            answer = 400, {"type": "error", "status": "error", "code": 400, "message": "bad request: %r" % e}
        except Exception as e:  # noqa: BLE001 - any other fault is answered, never a dropped connection
            answer = 500, {"type": "error", "status": "error", "code": 500, "message": repr(e)}
        status, payload = answer[:2] if isinstance(answer, tuple) else (200, answer)
        ctype = answer[2] if isinstance(answer, tuple) and len(answer) > 2 else "application/json"
        if not isinstance(payload, bytes):
            base = "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port)
            payload = json.dumps(payload).replace("{base}", base).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(payload)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_one


def main():
    p = argparse.ArgumentParser(description=__doc__)
    p.add_argument("--port", type=int, default=8080)
    args = p.parse_args()
    load()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("stand-in serving on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
