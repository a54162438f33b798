#!/usr/bin/env python3
"""Stand-in for the web servers the quote tracker reads: the quote, currency, news, symbol-search
and streaming-quote feeds, which can't be had here. It takes proxy-style requests
("GET http://host/path"), as the program sends them through its HTTP proxy setting or, as an
applet, to its code base's host on port 12369. The host and path pick the feed; every answer is built
from the request and the data file (stubs/feeds.txt). Prices move a little on every request.

Usage: python3 stubs/feedserver.py <port> [data file]   (listens on 127.0.0.1 at <port> and 12369)
"""
import base64
import datetime
import os
import random
import struct
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

# market letters of the detailed-quote and search pages, and the suffixes of the CSV feed
MARKET_LETTERS = {"F": "de", "P": "fr", "M": "it", "MCE": "es", "O": "no", "S": "se", "L": "uk",
                  "A": "au", "N": "nz"}
SUFFIXES = {"F": "de", "P": "fr", "M": "it", "O": "no", "S": "se", "L": "uk"}
US_MARKETS = ("us", "ux", "ca")


class Instrument:
    def __init__(self, market, symbol, price, volume, name):
        self.market, self.symbol, self.name = market, symbol, name
        self.prev = self.open = self.last = self.low = self.high = float(price)
        self.day_volume = self.volume = int(volume)

    def trade(self):
        """One request's worth of trading: the price walks up to 1% and the volume grows."""
        self.last = round(self.last * random.uniform(0.99, 1.01), 2)
        self.low, self.high = min(self.low, self.last), max(self.high, self.last)
        self.volume += random.randint(0, self.day_volume // 100 + 1)
        self.change = self.last - self.prev
        self.bid, self.ask = round(self.last * 0.999, 2), round(self.last * 1.001, 2)
        return self

    def stories(self):
        """(date, headline, link) of the stock's last three days, told from its data."""
        today = datetime.date.today()
        texts = ["%s trades at %.2f, %+.2f on the day" % (self.name, self.last, self.change),
                 "%s volume reaches %d shares" % (self.name, self.volume),
                 "%s opened at %.2f" % (self.name, self.open)]
        return [(today - datetime.timedelta(days=n), text,
                 "http://biz.yahoo.com/story/%s/%s/%d.html" % (self.market, self.symbol, n))
                for n, text in enumerate(texts)]

    def home(self):
        return "http://biz.yahoo.com/n/%s/%s.html" % (self.symbol[0].lower(), self.symbol.lower())


class Data:
    def __init__(self, path):
        self.stocks, self.rates, self.login, self.proxy_auth = [], [], None, None
        for line in open(path, encoding="utf-8"):
            words = line.split()
            if not words or words[0].startswith("#"):
                continue
            if words[0] == "stock":
                self.stocks.append(Instrument(words[1], words[2], words[3], words[4], " ".join(words[5:])))
            elif words[0] == "rate":
                self.rates.append([" ".join(words[2:]), float(words[1])])
            elif words[0] == "login":
                self.login = (words[1], base64.b64encode(words[2].encode()).decode())
            elif words[0] == "proxy-auth":
                self.proxy_auth = "Basic " + base64.b64encode(("%s:%s" % (words[1], words[2])).encode()).decode()

    def find(self, symbol, markets):
        for stock in self.stocks:
            if stock.market in markets and stock.symbol.upper() == symbol.upper():
                return stock.trade()
        return None

    def find_suffixed(self, symbol):
        """A stock named with its market suffix, such as KRUP.F."""
        bare, _, suffix = symbol.rpartition(".")
        return self.find(bare, [SUFFIXES.get(suffix.upper())])


def csv_field(stock, letters):
    """One field of the CSV quote feed, by its format letters; N/A where the data holds nothing."""
    fields = {"s0": '"%s"' % stock.symbol, "n0": '"%s"' % stock.name, "l1": "%.2f" % stock.last,
              "b0": "%.2f" % stock.bid, "a0": "%.2f" % stock.ask, "c1": "%+.2f" % stock.change,
              "v0": str(stock.volume), "d3": '"%s"' % time.strftime("%H:%M"),
              "a2": str(stock.day_volume), "m0": '"%.2f - %.2f"' % (stock.low, stock.high),
              "p0": "%.2f" % stock.prev, "o0": "%.2f" % stock.open}
    return fields.get(letters, "N/A")


def utf(text):
    """A string as Java's DataInputStream.readUTF reads it."""
    encoded = text.encode()
    return struct.pack(">H", len(encoded)) + encoded


class Feeds(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        self.query = parse_qs(url.query, keep_blank_values=True)
        host, path = url.hostname or "", url.path
        if data.proxy_auth and self.headers.get("Proxy-Authorization") != data.proxy_auth:
            return self.answer("Proxy authentication required\n", 407, "text/plain",
                               [("Proxy-Authenticate", 'Basic realm="feeds"')])
        if host == "streamerdata.datek.com" and path.startswith("/DATA+"):
            return self.stream(path[len("/DATA+"):])
        feeds = {("q28.yahoo.com", "/dj/quotes.csv"): self.us_csv,
                 ("quote.yahoo.co.uk", "/quotes/ukie/quote.csv"): self.suffix_csv,
                 ("quote.yahoo.co.uk", "/quotes/ukie/quote"): self.detailed_quotes,
                 ("finanzen.de.yahoo.com", "/quotes/de/quote"): self.regional_news,
                 ("finance.fr.yahoo.com", "/quotes/fr/quote"): self.regional_news,
                 ("quote.yahoo.com", "/quotes"): self.us_news,
                 ("quote.yahoo.com", "/m3"): self.currencies,
                 ("quote.yahoo.com", "/l"): self.search,
                 ("quote.yahoo.co.uk", "/quotes/ukie/search"): self.search,
                 ("quote.yahoo.com.au", "/quotes/au/search"): self.search,
                 ("quote.yahoo.com.au", "/quotes/nz/search"): self.search}
        feed = feeds.get((host, path))
        if host == "biz.yahoo.com" and (path.startswith("/n/") or path.startswith("/story/")):
            feed = self.story
        body = feed() if feed else None
        if body is None:
            return self.answer("No such page: %s\n" % self.path, 404, "text/plain")
        self.answer(body, 200, "text/csv" if path.endswith(".csv") else "text/html")

    def arg(self, name):
        return self.query.get(name, [""])[0]

    def answer(self, body, code, kind, headers=()):
        payload = body.encode("ascii", "xmlcharrefreplace")
        self.send_response(code)
        for header in list(headers) + [("Content-Type", kind), ("Content-Length", str(len(payload)))]:
            self.send_header(*header)
        self.end_headers()
        self.wfile.write(payload)

    def us_csv(self):
        """q28 quotes.csv: one line per requested symbol, the fields in the order of the format."""
        letters = [self.arg("format")[i:i + 2] for i in range(0, len(self.arg("format")), 2)]
        lines = []
        for symbol in self.arg("symbols").split():
            stock = data.find(symbol, US_MARKETS)
            fields = [csv_field(stock, l) if stock else "N/A" for l in letters]
            if not stock and letters and letters[0] == "s0":
                fields[0] = '"%s"' % symbol
            lines.append(",".join(fields))
        return "\r\n".join(lines) + "\r\n"

    def suffix_csv(self):
        """quote.csv of the European markets: a header, then symbol.suffix and its fields."""
        lines = ["Symbol,Last,Time,Change,Day's Range,Prev Close,Volume"]
        for symbol in self.arg("s").split():
            stock = data.find_suffixed(symbol)
            if stock:
                lines.append("%s,%.2f,%s,%+.2f,%.2f - %.2f,%.2f,%d" % (
                    symbol, stock.last, time.strftime("%H:%M"), stock.change, stock.low,
                    stock.high, stock.prev, stock.volume))
            else:
                lines.append("%s,N/A,N/A,N/A,N/A,N/A,N/A" % symbol)
        return "\r\n".join(lines) + "\r\n"

    def detailed_quotes(self):
        """The detailed quote page of one market: a table per requested stock."""
        market = MARKET_LETTERS.get(self.arg("market"))
        suffix = "." + self.arg("market")
        rows = ["<html><body>"]
        for symbol in self.arg("symbols").split():
            stock = data.find(symbol, [market])
            if not stock:
                continue
            rows.append("<table><tr><td><b>%s (%s%s)</b></td></tr>" % (stock.name, stock.symbol, suffix))
            rows.append("<tr><td>Last Trade</td><td>%s</td><td><b>%.2f</b></td></tr>" % (time.strftime("%H:%M"), stock.last))
            rows.append("<tr><td>Change</td><td>%+.2f</td><td>(%+.2f%%)</td></tr>" % (stock.change, 100 * stock.change / stock.prev))
            for label, value in (("Prev Close", "%.2f" % stock.prev), ("Volume", "%d" % stock.volume),
                                 ("Day's Range", "%.2f - %.2f" % (stock.low, stock.high)),
                                 ("Bid", "%.2f" % stock.bid), ("Ask", "%.2f" % stock.ask),
                                 ("Open", "%.2f" % stock.open)):
                rows.append("<tr><td>%s</td><td>%s</td></tr>" % (label, value))
            rows.append("</table>")
        return "\n".join(rows + ["</body></html>"]) + "\n"

    def currencies(self):
        """The cross-rate table: row i holds what one unit of currency i is worth in each column's."""
        for rate in data.rates[1:]:
            rate[1] *= random.uniform(0.998, 1.002)
        rows = ["<html><body><table>",
                "<tr><th></th> " + " ".join("<th>%s</th>" % name for name, _ in data.rates) + "</tr>"]
        for name, rate in data.rates:
            rows.append("<tr><td>%s</td> " % name + " ".join(
                "<td>%.4f</td>" % (other / rate) for _, other in data.rates) + "</tr>")
        return "\n".join(rows + ["</table></body></html>"]) + "\n"

    def us_news(self):
        """Headlines of the US markets: day, month and date cells, the symbol, the linked story."""
        rows = ["<html><body><table>"]
        for symbol in self.arg("s").split():
            stock = data.find(symbol, US_MARKETS)
            for day, text, link in stock.stories() if stock else []:
                rows.append('<tr><td>%s</td><td>%s</td><td>%d</td> <td>%s</td> <td><a href="%s">%s</a></td></tr>' % (
                    day.strftime("%a"), day.strftime("%b"), day.day, stock.symbol, link, text))
        return "\n".join(rows + ["</table></body></html>"]) + "\n"

    def regional_news(self):
        """The German or French news page: the company name by its linked symbol, then dated
        headlines, each with the linked symbol and the linked story."""
        french = "/quotes/fr/" in self.path
        rows = ["<html><body><table>"]
        for symbol in self.arg("symbols").split():
            stock = data.find_suffixed(symbol)
            if not stock:
                continue
            rows.append('<tr><td>\n%s<a href="%s">%s</a></td></tr>' % (stock.name, stock.home(), symbol))
            for day, text, link in stock.stories():
                rows.append('<tr><td>%s</td><td><a href="%s">%s</a></td> <td><a href="%s">%s</a></td></tr>' % (
                    day.strftime("%d/%m/%y" if french else "%d.%m.%Y"), stock.home(), stock.symbol, link, text))
        return "\n".join(rows + ["</table></body></html>"]) + "\n"

    def story(self):
        """A story (/story/<market>/<symbol>/<n>.html) or a stock's news page (/n/<a>/<symbol>.html)."""
        parts = urlsplit(self.path).path[:-len(".html")].split("/")
        if parts[1] == "story" and len(parts) == 5:
            stock = data.find(parts[3], [parts[2]])
        else:
            stock = data.find(parts[-1], [s.market for s in data.stocks])
        if not stock:
            return None
        stories = stock.stories()
        if parts[1] == "story":
            day, text, _ = stories[int(parts[4]) % len(stories)]
            return ("<html><head><title>%s</title></head><body><h2>%s</h2><p>%s, %s: %s (%s) last %.2f,"
                    " change %+.2f, volume %d.</p><p><a href=\"%s\">More news on %s</a></p></body></html>\n" % (
                        text, text, day, stock.market, stock.name, stock.symbol, stock.last, stock.change,
                        stock.volume, stock.home(), stock.name))
        links = "".join('<li>%s <a href="%s">%s</a></li>' % (day, link, text) for day, text, link in stories)
        return "<html><head><title>%s</title></head><body><h2>%s (%s)</h2><ul>%s</ul></body></html>\n" % (
            stock.name, stock.name, stock.symbol, links)

    def search(self):
        """Symbol search: the market's stocks whose symbol or name holds the text, one link a line."""
        text = (self.arg("s") or self.arg("search")).lower()
        markets = [MARKET_LETTERS.get(self.arg("market"))] if self.arg("market") else US_MARKETS
        rows = ["<html><body>"]
        for stock in data.stocks:
            if stock.market in markets and (text in stock.symbol.lower() or text in stock.name.lower()):
                rows.append('<a href="/q?s=%s">%s</a> %s<br>' % (stock.symbol, stock.symbol, stock.name))
        return "\n".join(rows + ["</body></html>"]) + "\n"

    def stream(self, request):
        """The streaming feed: DATA+<login>+<Base64 password>+SYM+SYM. On the data file's login,
        'S' records of the symbols every two seconds and an 'H' heartbeat every second, until the
        client goes; on any other, a 'D' record."""
        self.send_response(200)
        self.end_headers()
        login = "%s+%s+" % data.login if data.login else None
        if not login or not request.startswith(login):
            self.wfile.write(b"D" + utf("Invalid login or password"))
            return
        symbols = request[len(login):].split("+")
        try:
            while True:
                for symbol in symbols:
                    stock = data.find(symbol, US_MARKETS)
                    if stock:
                        self.wfile.write(self.record(stock))
                for _ in range(2):
                    self.wfile.write(b"H")
                    self.wfile.flush()
                    time.sleep(1)
        except OSError:
            pass

    @staticmethod
    def record(stock):
        """An 'S' record in DatekStreamFeed's layout. Its time is the seconds of the day in an
        unsigned 16-bit field, so it wraps after 18:12:15."""
        now = datetime.datetime.now()
        seconds = (now.hour * 3600 + now.minute * 60 + now.second) & 0xFFFF
        return b"S" + utf(stock.symbol) + struct.pack(
            ">ffffhhbbqhfHhffH???", stock.bid, stock.ask, stock.last, stock.change,
            random.randint(1, 99), random.randint(1, 99), 0, 0, stock.volume, 0,
            stock.last * stock.volume, seconds, 0, stock.high, stock.low,
            ord("+" if stock.change >= 0 else "-"), False, stock.last >= stock.high, stock.last <= stock.low)


if __name__ == "__main__":
    if len(sys.argv) < 2:
        sys.exit(__doc__)
    data = Data(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "feeds.txt"))
    servers = [ThreadingHTTPServer(("127.0.0.1", port), Feeds) for port in sorted({int(sys.argv[1]), 12369})]
    for server in servers[1:]:
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print("feeds on 127.0.0.1, ports %s" % ", ".join(str(s.server_address[1]) for s in servers))
    servers[0].serve_forever()
