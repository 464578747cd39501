#!/usr/bin/env python3
"""Writes the game's placeholder art and its tables into src/main/resources.

The art is missing: each image is a plain one-colour PNG of the size its modules use, and the
music is a silent WAV. The tables are in the layout GameUtil's readers take (big-endian shorts
and ints, each array led by its length) and GameCanvas and MoveResolver read:
  modules.bin   [sheet][module] = image, x, y, w, h
  framesN.bin   [frame][part]   = module, a, b, offsetX, c, d, offsetY   (sheet N)
  actionsN.bin  [action][step]  = ticks, frame                           (sheet N)
  boxes.bin     [sheet][frame]  = left, top, right, bottom
  items.bin     the five guns and the health cap (see GameData)
Run it from the project root: python3 tools/make_resources.py
"""
import os, struct, zlib, wave

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'resources')
SHEETS = 32


def png(name, w, h, rgb):
    row = b'\x00' + bytes(rgb) * w
    raw = zlib.compress(row * h, 9)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', raw) + chunk(b'IEND', b''))


def array(values, kind='>h'):
    return struct.pack('>h', len(values)) + b''.join(struct.pack(kind, v) for v in values)


def cube(name, c):
    data = struct.pack('>h', len(c))
    for m in c:
        data += struct.pack('>h', len(m)) + b''.join(array(r) for r in m)
    open(os.path.join(OUT, name), 'wb').write(data)


def matrix(name, rows, kind='>h'):
    data = struct.pack('>h', len(rows)) + b''.join(array(r, kind) for r in rows)
    open(os.path.join(OUT, name), 'wb').write(data)


def part(module, x, y):
    return [module, 1, 0, x, 0, 1, y]


# sheet: (images as colours, modules as (image, w, h), frames as lists of (module, x, y), actions)
player_modules = [(0, 20, 36), (0, 20, 22)] + [(0, 20, 36)] * 55 + [(1, 14, 6)]  # module 57 is the gun
idle = [(1, 0)]
sheets = {
    # the player: stand, two run steps, jump, crouch, hurt; actions 2 crouch, 4 stand, 6 run, 8 jump,
    # 10 fall, 12 hurt (the others stand)
    0: ([(230, 200, 160), (40, 40, 40)], player_modules,
        [[(0, -10, -36), (57, 2, -26)], [(0, -10, -37), (57, 2, -27)], [(0, -9, -36), (57, 3, -26)],
         [(0, -10, -36), (57, 2, -28)], [(1, -10, -22), (57, 2, -16)], [(0, -10, -36)]],
        [idle, idle, [(1, 4)], idle, idle, idle, [(2, 1), (2, 2)], idle, [(1, 3)], idle, [(1, 3)], idle, [(1, 5)]]),
    # an enemy soldier, two walking steps
    1: ([(170, 40, 40)], [(0, 20, 34)], [[(0, -10, -34)], [(0, -9, -34)]], [[(3, 0), (3, 1)]]),
    # the five guns' shots
    2: ([(255, 255, 120), (255, 220, 80), (255, 120, 0), (120, 255, 255), (200, 200, 200)],
        [(0, 6, 3), (1, 4, 3), (2, 10, 8), (3, 14, 2), (4, 12, 5)],
        [[(g, 0, -h // 2)] for g, (i, w, h) in enumerate([(0, 6, 3), (1, 4, 3), (2, 10, 8), (3, 14, 2), (4, 12, 5)])],
        [[(1, g)] for g in range(5)]),
    # tiles: ground, wall, platform, slope (tiledefs.bin)
    3: ([(110, 80, 50), (90, 90, 90), (150, 110, 60), (110, 90, 60)],
        [(0, 20, 20), (1, 20, 20), (2, 20, 20), (3, 20, 20)], [], []),
    # menus and dialogs: buttons, dialog box, soft-key icons, arrows, cursor, portrait
    26: ([(120, 140, 90), (230, 140, 40), (250, 240, 200), (60, 110, 60), (150, 60, 60), (240, 200, 60),
          (20, 20, 20), (200, 170, 140)],
         [(0, 110, 22), (1, 110, 22), (2, 110, 60), (3, 38, 18), (4, 38, 18), (5, 16, 16), (6, 8, 8), (7, 64, 64)],
         [[(0, 0, 0)], [(1, 0, 0)], [(2, 0, 0)], [(3, 0, 0)], [(4, 0, 0)], [(5, 0, 0)], [], [(5, 0, 0)], [(6, 0, 0)]]
         + [[] for _ in range(9, 42)] + [[(7, 0, 0)]], []),
    # portraits
    25: ([(210, 180, 150)], [(0, 56, 56)], [[(0, 0, 0)], [(0, 0, 0)]], []),
    # story pictures, built up in layers
    31: ([(90, 120, 160), (60, 80, 60), (140, 90, 60), (40, 40, 40), (180, 160, 120)],
         [(0, 176, 122), (1, 60, 90), (2, 50, 70), (3, 176, 14), (4, 80, 100)],
         [[(0, 0, 0)], [(1, 10, 20)], [(2, 110, 40)], [(3, 0, 122)], [(4, 48, 170)]], []),
    # title: the six wheel items (frames 0, 1, 2, 3, 4, 7), the backdrop (11), the figure (12..17)
    27: ([(200, 60, 60), (60, 160, 60), (60, 60, 200), (200, 200, 60), (160, 60, 200), (60, 200, 200),
          (40, 70, 40), (230, 210, 180)],
         [(0, 64, 24), (1, 64, 24), (2, 64, 24), (3, 64, 24), (4, 64, 24), (5, 64, 24), (6, 240, 100), (7, 60, 90)],
         [[(0, 0, 0)], [(1, 0, 0)], [(2, 0, 0)], [(3, 0, 0)], [(4, 0, 0)], [], [], [(5, 0, 0)], [], [], [],
          [(6, 0, 0)], [(7, 200, 150)], [(7, 150, 150)], [(7, 100, 150)], [(7, 60, 150)],
          [(7, 60, 150)], [(7, 60, 146)]],
         [[(3, 12), (3, 13), (3, 14), (3, 15)], [(4, 16), (4, 17)]]),
    # the HUD's soft-key icons
    19: ([(60, 110, 60), (150, 60, 60), (90, 90, 160)], [(0, 30, 18), (1, 30, 18), (2, 30, 18)],
         [[(0, 0, 0)], [(1, 0, 0)], [(2, 0, 0)]], []),
    # the gun over the player's hand, one frame a gun step
    29: ([(30, 30, 30)], [(0, 14, 6)], [[(0, -2 + k, -3)] for k in range(9)], []),
}

ITEMS = [
    # level, cost, 0, level cap, 0, power, power a level, 0, proficiency, threshold, threshold a level
    [1, 500, 0, 5, 0, 10, 5, 0, 0, 100, 50],
    [1, 800, 0, 5, 0, 6, 3, 0, 0, 150, 50],
    [1, 1200, 0, 5, 0, 4, 2, 0, 0, 200, 80],
    [1, 1500, 0, 5, 0, 15, 6, 0, 0, 200, 100],
    [1, 2000, 0, 5, 0, 40, 15, 0, 0, 250, 100],
    # health: 0, 0, cap, cap a purchase, purchases + 1, 0, 0, base price
    [0, 0, 100, 20, 1, 0, 0, 100, 0, 0, 0],
]


def main():
    os.makedirs(OUT, exist_ok=True)
    modules = [[] for _ in range(SHEETS)]
    boxes = [[] for _ in range(SHEETS)]
    for s, (colours, mods, frames, actions) in sheets.items():
        for i, c in enumerate(colours):
            w = max([m[1] for m in mods if m[0] == i] or [1])
            h = max([m[2] for m in mods if m[0] == i] or [1])
            png('s%d_%d.png' % (s, i), w, h, c)
        modules[s] = [[img, 0, 0, w, h] for img, w, h in mods]
        if frames:
            cube('frames%d.bin' % s, [[part(m, x, y) for m, x, y in f] for f in frames])
        if actions:
            cube('actions%d.bin' % s, [[list(step) for step in a] for a in actions])
        boxes[s] = [box_of(f, mods) for f in frames]
    cube('modules.bin', modules)
    cube('boxes.bin', boxes)
    matrix('items.bin', ITEMS, '>i')
    png('logo.png', 120, 60, (220, 200, 40))
    png('title.png', 240, 320, (30, 50, 30))
    stage()
    png('picture.png', 80, 100, (200, 160, 120))
    w = wave.open(os.path.join(OUT, 'music.wav'), 'wb')
    w.setnchannels(1)
    w.setsampwidth(1)
    w.setframerate(8000)
    w.writeframes(b'\x80' * 8000)
    w.close()


# The stage, one layout for every stage, row 15 at the top: # wall or ground, = platform,
# / a slope rising to the right.
MAP = ['#' + '.' * 46 + '#'] * 12 + [
    '#.................======.......................#',
    '#...........#................/######...........#',
    '################################################',
    '################################################',
]
CELLS = {'.': 0, '#': 1, '/': 2, '=': 4}  # the cell types; moves.bin gives what each does
TILES = {'#': 0, '=': 2, '/': 3}
# moves.bin: one row a table, column type + 1; codes 0 solid, 1 slope up, 4 platform, 6 passes.
# The platform takes code 4, whose 4-pixel catch a jump's fall meets; code 3 catches in 2 only.
# Table 1 is used while the player drops through a platform.
MOVES = [[6, 6, 0, 1, 6, 4] + [6] * 27, [6, 6, 0, 1, 6, 6] + [6] * 27]
# stages.bin, a row a stage: enemy health, gold and proficiency a kill, health lost on contact
STAGES = [[20, 100, 10, 10], [30, 120, 10, 12], [40, 150, 12, 14], [60, 180, 12, 16], [80, 200, 15, 20]]
ENEMIES = [[300, 41], [480, 41], [700, 61], [820, 41]]


def stage():
    rows = list(reversed(MAP))
    grid = [[CELLS[rows[r][c]] << 3 for r in range(len(rows))] for c in range(len(rows[0]))]
    tiles = []
    for r, line in enumerate(rows):
        for c, ch in enumerate(line):
            if ch in TILES:
                tiles += [c, r, TILES[ch] << 3]
    matrix('grid.bin', grid)
    matrix('tiles.bin', [tiles])
    matrix('tiledefs.bin', [[i, 0, 0, 20, 20] for i in range(4)])
    matrix('moves.bin', MOVES)
    matrix('stages.bin', STAGES)
    matrix('enemies.bin', ENEMIES)


def box_of(frame, mods):
    """A frame's box as drawn: left, top, right, bottom offsets from the piece's foot."""
    if not frame:
        return [0, 0, 0, 0]
    return [min(x for m, x, y in frame), min(y for m, x, y in frame),
            max(x + mods[m][1] for m, x, y in frame), max(y + mods[m][2] for m, x, y in frame)]


if __name__ == '__main__':
    main()
