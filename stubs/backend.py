"""Stand-in for the app's quiz backend (see README): answers what BEHandler and Quiz ask for.

Usage: python3 stubs/backend.py PORT. It listens on 127.0.0.1:PORT; the app reaches it through the
JVM's http.proxyHost/http.proxyPort settings, so a request line carries the app's whole URL.
Data lives in an in-memory SQLite database, filled at start from capitals.csv beside this file.
"""
import csv
import json
import os
import sqlite3
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
QUIZ_TABLE = 'capitals'
SCORE_TABLE = 'users'

db = sqlite3.connect(':memory:')
db.row_factory = sqlite3.Row
db.execute('CREATE TABLE capitals (id INTEGER PRIMARY KEY, capital TEXT, country TEXT, level INTEGER)')
db.execute('CREATE TABLE users (id INTEGER PRIMARY KEY, device TEXT, level INTEGER, points INTEGER)')
with open(os.path.join(HERE, 'capitals.csv'), newline='') as f:
    db.executemany('INSERT INTO capitals (level, country, capital) VALUES (?, ?, ?)',
                   [(int(r['level']), r['country'], r['capital']) for r in csv.DictReader(f)])


def table_data(q):
    table = q.get('table')
    if table not in (QUIZ_TABLE, SCORE_TABLE):
        return {'success': 0}
    return [dict(r) for r in db.execute('SELECT * FROM ' + table + ' ORDER BY id')]


def update_or_create(q):
    if q.get('table') != SCORE_TABLE or not q.get('device'):
        return {'success': 0}
    level, points = int(q['level']), int(q['points'])
    cur = db.execute('UPDATE users SET points = ? WHERE device = ? AND level = ?', (points, q['device'], level))
    if cur.rowcount == 0:
        db.execute('INSERT INTO users (device, level, points) VALUES (?, ?, ?)', (q['device'], level, points))
    return {'success': 1}


def get_rank(q):
    if q.get('table') != SCORE_TABLE:
        return {'success': 0}
    above = db.execute('SELECT COUNT(*) FROM users WHERE level = ? AND points > ?',
                       (int(q['level']), int(q['points']))).fetchone()[0]
    return {'count': above + 1}


API = {'tabledata.php': table_data, 'UpdateOrCreate.php': update_or_create, 'getRank.php': get_rank}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        self.rfile.read(int(self.headers.get('Content-Length') or 0))
        url = urlsplit(self.path)
        name = url.path.rsplit('/', 1)[-1]
        if not url.path.startswith('/api/quizcapitals/') or name not in API:
            return self.answer(404, 'application/json', b'{}')
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            result = API[name](query)
        except (KeyError, ValueError):
            result = {'success': 0}
        self.answer(200, 'application/json', json.dumps(result).encode())

    def do_GET(self):
        url = urlsplit(self.path)
        name = url.path.rsplit('/', 1)[-1]
        path = os.path.join(HERE, 'flags', name + '.png')
        if not url.path.startswith('/clients/quizflags/') or not os.path.isfile(path):
            return self.answer(404, 'text/plain', b'no such flag')
        with open(path, 'rb') as f:
            self.answer(200, 'image/png', f.read())

    def answer(self, status, content_type, body):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
