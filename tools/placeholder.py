#!/usr/bin/env python3
"""Writes the plain placeholders that stand in for missing art and sounds (developer-time tool).

  tools/placeholder.py png FILE RRGGBB [SIZE]   one solid square of that colour
  tools/placeholder.py wav FILE [HZ]            half a second of a plain tone
"""
import math, struct, sys, zlib


def png(path, colour, size=48):
    rgb = bytes.fromhex(colour)
    raw = b''.join(b'\0' + rgb * size for _ in range(size))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def wav(path, hz=880):
    rate, n = 8000, 4000
    data = b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * hz * i / rate))) for i in range(n))
    with open(path, 'wb') as f:
        f.write(b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16)
                + b'data' + struct.pack('<I', len(data)) + data)


if __name__ == '__main__':
    kind, path, *rest = sys.argv[1:]
    if kind == 'png':
        png(path, rest[0], int(rest[1]) if len(rest) > 1 else 48)
    else:
        wav(path, int(rest[0]) if rest else 880)
