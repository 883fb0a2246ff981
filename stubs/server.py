#!/usr/bin/env python3
"""Stand-in for the app's backend server: the API that HttpHelper calls, on state seeded from seed.json."""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

seed = json.load(open(os.path.join(os.path.dirname(__file__), "seed.json")))
users = {u[0]: dict(zip(("name", "screenName", "weiboUrl"), u)) for u in seed["users"]}
tokens = {u[3]: u[0] for u in seed["users"]}
follows = {tuple(f) for f in seed["follows"]}
messages = seed["messages"]  # [sender, receiver, content], oldest first
items = {i[0]: {"id": i[0], "title": i[1], "url": "https://items.example.org/" + i[0]} for i in seed["items"]}
comments = {c[0]: dict(zip(("item", "user", "content", "replyTo", "likes"), c[1:]), time=1700000000000 + 60000 * n)
            for n, c in enumerate(seed["comments"])}


def detail(cid, login):
    c = comments.get(cid)
    return c and {"comment": {"id": cid, "item": items[c["item"]], "user": users[c["user"]], "content": c["content"]},
                  "likeCount": len(c["likes"]), "likedByLogin": login in c["likes"]}


def answer(call, p, login):
    c = comments.get(p.get("id"), {})
    s = next(n for n, u in users.items() if u["screenName"] == p.get("s", p.get("u", users[login]["screenName"])) or n == p.get("u"))
    if call == "GET message":
        last = {m[1] if m[0] == login else m[0]: (i, m) for i, m in enumerate(messages) if login in m[:2]}
        return {"chatInfos": [{"privateMsg": dict(zip(("sender", "receiver"), map(users.get, m)), content=m[2])}
                              for i, m in sorted(last.values(), reverse=True)]}
    if call == "GET user/get":
        return {"userDetailInfo": {"user": users[s], "following": (login, s) in follows, "numFan": sum(f[1] == s for f in follows),
                                   "numFollowing": sum(f[0] == s for f in follows),
                                   "numLike": sum(s in c["likes"] for c in comments.values())}}
    if call == "GET user/update/get":  # five a page, newest first, older than the cursor m
        own = sorted(((c["time"], i) for i, c in comments.items() if c["user"] == s and c["time"] < int(p.get("m", 1 << 62))))[::-1]
        return {"maxActionTimeInMs": own[4][0] if own[5:] else None, "updateInfos": [{"actionTimeInMs": t, "article": {
            "itemInfo": {"item": items[comments[i]["item"]]}, "displayCommentDetail": detail(i, login),
            "repliedCommentDetail": detail(comments[i]["replyTo"], login)}} for t, i in own[:5]]}
    if call == "POST message/chat/delete":
        messages[:] = [m for m in messages if {m[0], m[1]} != {login, s}]
    elif call[:17] == "POST user/follow/":
        (follows.add if call[-3:] == "add" else follows.discard)((login, s))
    elif call[:18] == "POST comment/like/":
        c["likes"] = [u for u in c["likes"] if u != login] + [login] * (call[-3:] == "add")
    elif call == "POST comment/delete" and c["user"] == login:
        del comments[p["id"]]
    else:
        return None
    return {}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self, query=None):  # 401 for an unknown token, 404 for an unknown call
        p = {k: v[0] for k, v in parse_qs(urlparse(self.path).query if query is None else query).items()}
        body = answer(self.command + " " + urlparse(self.path).path.strip("/"), p, tokens[p["token"]]) if p.get("token") in tokens else 401
        self.send_response(401 if body == 401 else 404 if body is None else 200)
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())

    def do_POST(self):
        self.do_GET(self.rfile.read(int(self.headers["Content-Length"])).decode())


ThreadingHTTPServer(("localhost", int((sys.argv + ["8080"])[1])), Handler).serve_forever()
