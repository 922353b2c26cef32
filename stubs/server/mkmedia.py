# Makes the small placeholder images and the short video of the local servers: python3 stubs/server/mkmedia.py
import struct, zlib, os
D = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')

def png(path, w, h, rgb):
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

colors = [(230, 120, 40), (60, 150, 220), (90, 180, 90), (200, 80, 160)]
for i, c in enumerate(colors):
    png(f'{D}/img/poster{i}.png', 12, 16, c)   # 3:4 poster
    png(f'{D}/img/still{i}.png', 32, 18, c)    # 16:9 still
png(f'{D}/img/icon.png', 16, 16, (250, 180, 30))
png(f'{D}/img/bg.png', 32, 18, (20, 30, 60))
png(f'{D}/img/qr.png', 21, 21, (0, 0, 0))
png(f'{D}/img/tag_vip.png', 24, 12, (240, 190, 40))   # a VIP title's corner tag
png(f'{D}/img/banner.png', 87, 10, (70, 160, 110))   # the points page's banner (growthBannerIcon)

def avi(path, w, h, fps, frames):
    # uncompressed 24-bit RIFF AVI, rows bottom-up, each row padded to 4 bytes
    stride = (w * 3 + 3) & ~3
    fsize = stride * h
    def ck(tag, data):
        return tag + struct.pack('<I', len(data)) + data + (b'\x00' if len(data) % 2 else b'')
    def lst(tag, data):
        return b'LIST' + struct.pack('<I', len(data) + 4) + tag + data
    avih = struct.pack('<IIIIIIIIII4I', 1000000 // fps, fsize * fps, 0, 0x10, frames, 0, 1, fsize, w, h, 0, 0, 0, 0)
    strh = b'vids' + b'DIB ' + struct.pack('<IHHIIIIIIIIhhhh', 0, 0, 0, 0, 1, fps, 0, frames, fsize, 0xffffffff, 0, 0, 0, w, h)
    strf = struct.pack('<IiiHHIIiiII', 40, w, h, 1, 24, 0, fsize, 0, 0, 0, 0)
    hdrl = lst(b'hdrl', ck(b'avih', avih) + lst(b'strl', ck(b'strh', strh) + ck(b'strf', strf)))
    movi_frames, idx, off = b'', b'', 4
    for f in range(frames):
        c = colors[f % len(colors)]
        row = bytes((c[2], c[1], c[0])) * w + b'\x00' * (stride - w * 3)
        data = row * h
        idx += b'00db' + struct.pack('<III', 0x10, off, len(data))
        chunk = ck(b'00db', data)
        movi_frames += chunk
        off += len(chunk)
    body = b'AVI ' + hdrl + lst(b'movi', movi_frames) + ck(b'idx1', idx)
    open(path, 'wb').write(b'RIFF' + struct.pack('<I', len(body)) + body)

avi(f'{D}/video/sample.avi', 32, 18, 2, 4)   # 2 seconds, 4 frames
for root, _, files in os.walk(D):
    for f in files:
        print(os.path.join(root, f), os.path.getsize(os.path.join(root, f)))
