#!/usr/bin/env python3
"""Writes the placeholder resource files into src/main/resources/ in the binary forms the code reads.

  /ldf            language descriptor (GameUtils.loadLanguage)
  /EN.main.lng    string group 0 (GameUtils.readStringTable); groups 1 and 2 have mode 0 and no file
  /gt             sprite, palette and font blocks (GameUtils.loadSpriteData)
  /000.png..      one flat-colour PNG per sprite, (cols*cellW) x (rows*cellH) (GameUtils.loadImages)
  /st             sound table (GameUtils.loadSoundTable)
  /00.mid..       one short type-0 MIDI file per sound (GameUtils.openSoundStream)
  /mt             the menu screens (MenuScreen.loadScreens)
  /mi             the more-games catalogue (MoreGamesMenu.loadCatalog)
  /mg/*.png       its blank images: softkeyicons.png, game<N>.png, operator.png (MoreGamesMenu.layout)

Usage: python3 tools/make_resources.py [output dir]. Stdlib only.
"""
import os, struct, sys, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'src', 'main', 'resources')

# ---------------------------------------------------------------- strings (group 0, "main")
# id -> text. Add ids freely: every id from 0 to the highest is written, gaps get FILLER.
FILLER = '#%d'
TEXTS = {
    0: 'game',                      # record-store name prefix (GameUtils 128-267)
    # result screen 57 (MenuScreen 1524-1565): title 11 on a loss, 201 on a win, and one headline
    # per losing HG.scoreMode (2 -> 10, 3 -> 13, 4 -> 14, 5 -> 12); the reason per mode is a guess.
    10: 'Too many were lost.',
    11: 'Level failed',
    12: 'You gave up.',
    13: 'Time is up.',
    14: 'You were knocked out.',
    73: 'points',                   # "<best> points" on the level map (MoreGamesScreen 42)
    # level names on the level map, 1 + area*4 + step (GameScreen 66-103)
    78: 'Level 1: The yard', 79: 'Level 2: Crossroads', 80: 'Level 3: Long hall', 81: 'Level 4: Open field',
    82: 'Level 5: Side streets', 83: 'Level 6: The pit', 84: 'Level 7: Twin halls', 85: 'Level 8: The maze',
    86: 'Level 9: North gate', 87: 'Level 10: Dark rooms', 88: 'Level 11: The tower', 89: 'Level 12: Last stand',
    90: 'Finish every level of the previous area to open this one.',   # locked area (GameScreen 517)
    132: 'More games',              # default more-games label (MenuScreen 2023)
    160: 'Bonus',                   # combo badge row 7, the rest of the total (ComboBadge 70)
    161: 'Time is up!',             # GameConfig.update -> MessagePopup
    162: 'One minute left!',
    # tutorial hints, in the order the GameCanvas states show them
    168: 'Use the arrow keys to move around.',                              # TimedState2300
    172: 'The bar at the top fills up as you clear the level. Keep moving!', # SpawnWaitState
    176: 'A thief! It picks up items and carries them away.',             # TutorialState, first
    174: 'Run into the thief or fire at it to stop it.',                  # TutorialState, later
    195: 'Splats block your view. Use the wipe button at the bottom left to clear them.',  # EndingState
    180: 'Guards fly around their posts. Fire at them to bring them down.',  # LoadingState
    181: 'Pick up the power-up to get stronger.',                          # PlayState
    186: 'Well done! You are ready to play.',                              # TimedEventState
    201: 'Level complete!',
    # menus (/mt below)
    100: 'Play', 101: 'Continue', 102: 'New game', 103: 'Options', 104: 'Help', 105: 'About',
    106: 'Quit', 107: 'Resume', 108: 'Restart level', 109: 'Level map', 110: 'Main menu',
    111: 'Music volume', 112: 'Effects volume', 113: 'Vibration',
    114: 'Turn the sound on?',
    115: 'Quit the game?',
    116: 'Goodbye!',
    117: 'Move with the arrow keys and fire with the middle key, or touch the screen.\n'
         'Thieves pick up the goods and carry them away: run into them or fire at them.\n'
         'Guards fly around their posts: bring them down before they reach you.\n'
         'Wipe the splats off the screen with the button at the bottom left.\n'
         'On the level map, pick a level and press fire. Win all four levels of an area '
         'to open the next one.',
    118: 'An action game about keeping the goods of a town safe.',
    119: 'Made by the maintainers of this project.',
    120: 'Story pages',
    121: 'The End',
    122: 'The tutorial is paused.',
    124: 'Start a new game? Your saved progress will be lost.',
    125: 'Thank you for playing!',
    126: 'The story', 127: 'Area complete', 128: 'The ending',
    202: 'New best score!',             # under the total when it beats the stored one (TextItem())
    # story pages 0-20 (210 + page): 0-3 intro, 4-6 area ends, 7-8 ending, 9-20 levels 1-12
    210: 'Night after night, the goods of the town go missing, piece by piece.',
    211: 'The guards at the posts cannot stop it alone.',
    212: 'Someone has to walk the streets and keep the goods where they belong.',
    213: 'That someone is you. Start in the yard and learn the ropes.',
    214: 'The first area is safe again. The thieves have moved on to the side streets.',
    215: 'The second area is clear. Only the north of the town is left.',
    216: 'The last area is clear. The thieves have nowhere left to go.',
    217: 'With the goods back in place, the town sleeps soundly again.',
    218: 'The posts are quiet, the streets are empty, and the watch is over.',
    219: 'The yard: a small square behind the stores, the place to start.',
    220: 'The crossroads: thieves come from every side.',
    221: 'The long hall: a narrow way with little room to turn.',
    222: 'The open field: no walls to hide behind.',
    223: 'The side streets: short ways and many corners.',
    224: 'The pit: the goods lie deep, the way out is long.',
    225: 'The twin halls: two halls, one of you.',
    226: 'The maze: keep your bearings.',
    227: 'The north gate: the thieves run for the gate.',
    228: 'The dark rooms: watch the corners.',
    229: 'The tower: the guards circle high above.',
    230: 'The last stand: everything at once.',
}

def java_utf(s):
    """DataOutputStream.writeUTF: 2-byte length, then modified UTF-8 of the UTF-16 units."""
    units = struct.unpack('>%dH' % (len(s.encode('utf-16-be')) // 2), s.encode('utf-16-be'))
    b = bytearray()
    for u in units:
        if 0 < u < 0x80: b.append(u)
        elif u < 0x800: b += bytes([0xC0 | u >> 6, 0x80 | u & 0x3F])
        else: b += bytes([0xE0 | u >> 12, 0x80 | u >> 6 & 0x3F, 0x80 | u & 0x3F])
    return struct.pack('>H', len(b)) + bytes(b)

def string_table(texts):
    body = b''.join(java_utf(texts.get(i, FILLER % i)) for i in range(max(texts) + 1))
    # short byte count, byte version, short count, int checksum (the reader skips all but count)
    return struct.pack('>HbHI', min(len(body), 0xFFFF), 1, max(texts) + 1, zlib.crc32(body)) + body

# ---------------------------------------------------------------- sprites
# (first, last, cols, rows, cellW, cellH, anchor, rgb). Later rows override earlier ones.
# Map cells are 48x42 px (64x56 world units at 6/8). Anchor 0 = top-left; the code's explicit
# anchors win where it passes one. Entities are drawn BOTTOM|RIGHT (40) at their bottom-right corner.
TL, CENTER, TOP_HC, BOT_HC, BOT_L, BOT_R = 0, 3, 17, 33, 36, 40
SPRITES = [
    (0, 284, 1, 1, 32, 32, TL, 0x707070),          # not drawn by the code: neutral placeholder
    # menus (MenuScreen, TextButton, SliderItem, ToggleItem, ComboBadge, LabelWidget)
    (0, 0, 2, 1, 16, 16, TL, 0xE0E0E0),            # toggle off/on
    (1, 1, 1, 1, 16, 24, TL, 0x3050A0),            # highlight row, tiled
    (2, 2, 1, 1, 120, 12, TL, 0x404060),           # slider track
    (3, 3, 1, 1, 120, 12, TL, 0x60C0FF),           # slider fill (clipped)
    (4, 4, 7, 1, 20, 20, TL, 0xFFC040),            # combo badge icons, frames 0-6
    (5, 5, 1, 1, 16, 8, TL, 0x305080),             # strip above the footer
    (7, 7, 1, 1, 48, 32, TL, 0x6080C0),            # footer picture, bottom right
    (8, 8, 1, 1, 16, 24, TL, 0x203050),            # footer tile
    (11, 11, 1, 1, 40, 24, TL, 0x5070A0),          # footer picture, bottom left
    (12, 13, 3, 1, 12, 12, TL, 0xA0C0FF),          # footer spinners, frames 0-2
    (13, 13, 3, 1, 16, 8, TL, 0x80A0E0),
    (14, 14, 1, 1, 24, 8, TL, 0x202020),           # walker: shadow
    (15, 16, 3, 1, 16, 16, TL, 0xFF9040),          # walker parts, frames 0-2 (mirrored too)
    (17, 17, 1, 1, 40, 48, TL, 0xFF7020),          # walker body
    (18, 18, 3, 1, 16, 16, TL, 0xFF9040),
    (19, 19, 4, 1, 16, 16, TL, 0xFFD060),          # walker companion, frames 0-3
    (23, 23, 1, 1, 240, 36, TOP_HC, 0x284878),     # header, drawn at (screenWidth/2, 0)
    (24, 24, 6, 1, 32, 20, TL, 0x90B0E0),          # soft-key labels: label types 1-3, touch frames 3, 4
    (25, 25, 6, 1, 32, 20, TL, 0x202840),          # their shadows
    (26, 26, 6, 1, 32, 16, BOT_L, 0xC0D0F0),       # arrows 0/1 (lists), 4/5 (scroll, at y=screenHeight)
    (27, 27, 6, 1, 32, 16, BOT_L, 0x202840),       # their shadows
    (33, 33, 1, 1, 40, 40, TL, 0x406090),          # page corner decoration
    (34, 34, 3, 3, 24, 24, TL, 0x182848),          # page background border 3x3
    (35, 35, 3, 1, 12, 2, TL, 0x5070A0),           # ruled lines
    (36, 36, 1, 1, 32, 32, TL, 0xFFE080),          # default LabelWidget icon
    (49, 49, 3, 1, 12, 24, TL, 0x3A5A90),          # stretched bar: caps 0/2, middle 1
    # map (TileMap, TileRenderer, LevelBuilder, GameScreen)
    (52, 52, 3, 4, 48, 42, TL, 0x7A5230),          # kinds 2-5 (door walls)
    (53, 53, 2, 4, 48, 42, TL, 0x8A6240),          # kinds 6-13 (wall joins)
    (54, 54, 4, 2, 48, 42, TL, 0x5A7A4A),          # floor, 8 variants
    (55, 55, 6, 3, 48, 42, TL, 0x2A3A2A),          # outside, 18 variants
    (56, 56, 1, 1, 24, 21, BOT_R, 0x6A4A30),       # wall strips: base 55/60/65 + run of 1-4 half cells,
    (57, 57, 1, 1, 48, 21, BOT_R, 0x6A4A30),       # drawn at the run's right end and the half-row's
    (58, 58, 1, 1, 72, 21, BOT_R, 0x6A4A30),       # bottom; 57 is also the level map's fog tile
    (59, 59, 1, 1, 96, 21, BOT_R, 0x6A4A30),
    (60, 60, 1, 1, 48, 21, BOT_R, 0x5A4030),       # variant bases, never drawn themselves
    (61, 61, 1, 1, 24, 21, BOT_R, 0x5A4030), (62, 62, 1, 1, 48, 21, BOT_R, 0x5A4030),
    (63, 63, 1, 1, 72, 21, BOT_R, 0x5A4030), (64, 64, 1, 1, 96, 21, BOT_R, 0x5A4030),
    (65, 65, 1, 1, 48, 21, BOT_R, 0x7A5A40),
    (66, 66, 1, 1, 24, 21, BOT_R, 0x7A5A40), (67, 67, 1, 1, 48, 21, BOT_R, 0x7A5A40),
    (68, 68, 1, 1, 72, 21, BOT_R, 0x7A5A40), (69, 69, 1, 1, 96, 21, BOT_R, 0x7A5A40),
    (71, 71, 1, 1, 24, 21, TL, 0x6A4A30),          # floor edge quarter
    (72, 72, 6, 8, 48, 42, TL, 0x3A6A7A),          # door strip: 6 wide, 8/2 = 4 rows long (rows 0-3 drawn)
    (73, 73, 8, 4, 48, 42, TL, 0x4A5A8A),          # start room: 8 x 4 tiles
    (76, 76, 1, 1, 32, 12, BOT_HC, 0x2A5A2A),      # decorations, drawn at the tile's bottom centre
    (77, 77, 1, 1, 20, 28, BOT_HC, 0x3A8A3A),
    (78, 78, 1, 1, 32, 12, BOT_HC, 0x5A5A5A),
    (79, 79, 1, 1, 20, 24, BOT_HC, 0x8A8A8A),
    # pickups and effects
    (86, 90, 4, 1, 24, 24, TL, 0xFF4040),          # pickup icons, frames 0-3
    (91, 100, 1, 1, 48, 42, BOT_R, 0x6A6A5A),      # props 91+2t (lower) and 92+2t (upper), drawn at the cell's bottom right
    (123, 123, 1, 1, 16, 16, CENTER, 0xFF40FF),    # marker, drawn at a point
    # guards (Ship, Creep)
    (129, 129, 2, 1, 24, 24, TL, 0xFF6060),        # status icon, frame 1 = hit
    (131, 131, 3, 1, 12, 12, TL, 0xFFFF80),
    (132, 132, 2, 1, 32, 24, TL, 0xFF8060),
    (134, 134, 1, 1, 40, 30, TL, 0xC03030),        # body
    (135, 138, 1, 1, 16, 16, TL, 0xFFFF00),        # alert icons
    (139, 139, 1, 1, 48, 42, TL, 0x60FFFF),        # beam
    (140, 140, 1, 1, 40, 36, CENTER, 0x40C0A0),    # target, drawn at its cell's centre
    (143, 143, 1, 1, 4, 6, TL, 0x40A0FF),          # progress bar pieces
    (144, 145, 1, 1, 3, 6, TL, 0x3080E0),
    (146, 147, 1, 1, 3, 8, TL, 0x3080E0),
    (148, 149, 5, 1, 4, 8, TL, 0x60C0FF),          # edges, frames 0-4
    (150, 150, 1, 10, 12, 12, TL, 0x80E0FF),       # fill, rows 0-9
    (151, 151, 6, 1, 16, 16, CENTER, 0xFF2020),    # warning marker, frames 0-5, drawn at a point
    (152, 152, 1, 1, 16, 16, CENTER, 0xC0A060),    # item pile, drawn at its point
    (153, 153, 4, 1, 40, 20, TL, 0xFFFF60),        # focus marker, frames 0-3
    (154, 154, 1, 1, 40, 30, TL, 0x902020),        # falling
    (155, 155, 1, 1, 40, 30, TL, 0x7030A0),        # rising
    (156, 156, 3, 1, 12, 12, TL, 0xFFA000),        # sparks, frames 0-2
    (157, 157, 7, 1, 48, 48, TL, 0xFFB040),        # explosion, frames 0-6
    (158, 158, 1, 1, 40, 20, TL, 0x402020),        # wreck
    (160, 160, 1, 1, 32, 12, TL, 0x303030),        # ground mark under a thief / portrait
    # characters (AnimatedSprite: id + 2*facing, lower part even-based, upper part next id)
    (161, 161, 8, 1, 32, 44, TL, 0xFF9020),        # state 3, frames 0-7
    (162, 177, 3, 1, 32, 20, TL, 0xE07020),        # idle pairs, frames 0-2
    (178, 193, 4, 1, 32, 20, TL, 0xD06010),        # state 2 pairs, frames 0-3
    (194, 209, 4, 1, 32, 20, TL, 0xC05010),        # state 1 pairs, frames 0-3
    (210, 210, 1, 1, 36, 40, TL, 0xD03030),        # grabber holding the player
    (211, 211, 2, 1, 36, 40, TL, 0xD03030),
    (212, 212, 1, 1, 36, 40, TL, 0xC02828),
    (213, 213, 2, 1, 36, 40, TL, 0xC02828),
    (214, 214, 1, 1, 32, 12, TL, 0x303030),        # ground mark under the grabber / portrait
    (215, 230, 10, 1, 32, 20, TL, 0xB02020),       # grabber pairs, frames 0-9
    (231, 246, 1, 1, 32, 20, TL, 0xFFFFFF),        # grabber hit flash (odd = upper, even = lower)
    (247, 247, 10, 1, 32, 44, TL, 0xE04040),       # state 7, frames 0-9
    # HUD
    (248, 251, 1, 1, 32, 20, TL, 0x80C040),        # splats on the screen
    (252, 252, 4, 1, 12, 12, CENTER, 0xA0E060),    # splat in flight, frames 0-3, drawn at its centre
    (253, 253, 1, 1, 32, 20, TL, 0x609030),
    (254, 254, 3, 3, 8, 8, TL, 0x405070),          # message panel nine-patch
    (255, 255, 1, 1, 51, 28, TL, 0x283850),        # top bar: left cap, tile, right cap, fill piece
    (256, 256, 1, 1, 16, 28, TL, 0x304060),
    (257, 257, 1, 1, 12, 28, TL, 0x283850),
    (258, 258, 1, 1, 6, 8, TL, 0x60E060),
    (259, 259, 1, 1, 69, 28, TL, 0x283850),        # target counter panel
    (260, 260, 1, 1, 8, 8, TL, 0x506080),
    (261, 261, 1, 1, 48, 24, TL, 0x80A0C0),        # wiper button
    (262, 262, 1, 1, 40, 40, TL, 0x80A0C0),        # default touch button
    (263, 263, 1, 1, 16, 12, TL, 0x203040),        # bottom strip
    (264, 264, 1, 1, 150, 24, TL, 0x283850),       # score panel
    (265, 265, 1, 1, 40, 30, TL, 0x405878),        # combo hub
    (266, 266, 4, 1, 16, 16, TL, 0x40FFC0),        # power gem, frames 0-3
    (267, 267, 1, 1, 77, 8, TL, 0x506080),         # minimap top bar (kept off the 65x65 map)
    (268, 268, 10, 1, 12, 16, TL, 0xFFFFFF),       # digits 0-9
    (269, 270, 11, 1, 10, 12, TL, 0xFFE040),       # digits 0-9 and "x" (frame 10)
    (271, 271, 10, 1, 10, 14, TL, 0xFFFFFF),       # digits 0-9
    # level map screen (GameScreen)
    (272, 272, 1, 1, 48, 42, TL, 0xA0A040),        # centre piece
    (273, 273, 1, 1, 32, 32, TL, 0xFFFF00),        # highlight
    (274, 274, 2, 1, 6, 16, TL, 0xFFD040), (278, 278, 2, 1, 6, 16, TL, 0x808080),   # side edges
    (275, 275, 1, 2, 16, 6, TL, 0xFFD040), (279, 279, 1, 2, 16, 6, TL, 0x808080),   # top/bottom edges
    (276, 277, 2, 2, 6, 6, TL, 0xFFC030), (280, 281, 2, 2, 6, 6, TL, 0x707070),     # corners
    (282, 282, 3, 3, 8, 8, TL, 0x506890),          # popup nine-patch
    (283, 283, 1, 1, 64, 64, TL, 0x7090C0),        # picture on the level map
    (284, 284, 4, 1, 32, 32, TL, 0xFFD080),        # area badge, frames 0-3
]
SPRITE_COUNT = 285
# the two character families alternate lower (legs) and upper (body) parts
UPPER = set(range(163, 210, 2)) | set(range(216, 231, 2)) | set(range(231, 246, 2))

def sprite_table():
    table = [None] * SPRITE_COUNT
    for first, last, cols, rows, w, h, anchor, rgb in SPRITES:
        for i in range(first, last + 1):
            table[i] = [cols, rows, w, h, anchor, rgb]
    for i in UPPER:   # upper parts: taller and lighter
        rgb = table[i][5]
        table[i][3] = 32
        table[i][5] = sum(min(255, (rgb >> s & 255) + 0x30) << s for s in (16, 8, 0))
    return table

def shade(rgb, i):
    """Small per-id brightness step so neighbouring sprites of one range stay distinguishable."""
    d = (i * 7) % 5 * 6 - 12
    return tuple(max(0, min(255, (rgb >> s & 255) + d)) for s in (16, 8, 0))

def png(width, height, rgb):
    """Palette PNG (colour type 3, 8 bit) with one colour."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = (b'\0' + b'\0' * width) * height
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', bytes(rgb)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

# ---------------------------------------------------------------- palette and fonts
PALETTE = {
    0: 0x000000, 1: 0xFFFFFF, 2: 0x808080, 3: 0xFF0000, 4: 0x00C000,
    5: 0xFFFFFF, 6: 0x303030, 7: 0xFFD040, 8: 0x503000,            # ButtonLayout normal/active + shadows
    9: 0x102040,                                                   # menu background
    10: 0xFFE080, 11: 0x402000,                                    # title and its shadow
    12: 0xFFFFFF, 13: 0xE0E0E0,                                    # popup text, rules and result text
    15: 0xFFFFFF, 16: 0x303030, 17: 0x909090, 18: 0x202020,        # TextButton normal, pressed
    20: 0xFFD040, 21: 0x503000,                                    # TextButton focused
    33: 0x30D030, 34: 0x602020, 35: 0x000000,                      # health bar fill, back, frame
    38: 0x40A0FF,                                                  # guard progress column
    39: 0xFF4040, 40: 0x800000, 41: 0xFFFF40, 42: 0x808000,        # beams, two blink phases
    43: 0xC0C0C0, 44: 0x404040, 45: 0x808080, 46: 0xFFFFFF,        # wiper arm body, shadows, flash
    47: 0x5A7A4A, 48: 0x102010, 49: 0x7A5230, 50: 0xFFFFFF, 51: 0xFF2020, 52: 0x4A5A8A, 53: 0xFFD040,  # minimap
}
PALETTE_SIZE = 54
# spec byte for Font.getFont(spec & 0x60 face, spec & 7 style, spec & 0x18 size); -1 = default font
FONTS = [  # (spec, xoff, yoff, extra line spacing, height or -1 for the font's own)
    (0x01, 0, 0, 0, -1),   # 0: system, bold, medium (titles)
    (-1, 0, 0, 0, -1),     # 1: default font (body text)
    (0x08, 0, 0, 0, -1),   # 2: system, plain, small
]

def block(kind, body):
    return struct.pack('>HH', kind, len(body)) + body

def gt_file(table):
    sprites = struct.pack('>H', SPRITE_COUNT)
    for cols, rows, w, h, anchor, rgb in table:
        # flag byte 0 (own image), format 0 (png), grid, anchor, x/y offset, group mask (all)
        sprites += struct.pack('>bbBbhhH', 0, 0, cols << 4 | rows, anchor, 0, 0, 0xFFFF)
    palette = struct.pack('>H', PALETTE_SIZE) + b''.join(
        struct.pack('>I', PALETTE.get(i, 0x808080)) for i in range(PALETTE_SIZE))
    fonts = struct.pack('>H', len(FONTS)) + b''.join(struct.pack('>bbbbb', *f) for f in FONTS)
    return (struct.pack('>HH', 0x4754, 0x0501) + block(0x4954, sprites) + block(0x434F, palette)
            + block(0x464E, fonts) + struct.pack('>h', -1))

# ---------------------------------------------------------------- sounds
MUSIC, LOOP = 0x10, 0x08
SET_MUSIC, SET_SFX = 4, 5
# id -> (flags, priority, group, notes). Music plays by group through setCurrentSound; effects have
# group -1 so no group pick can reach them. A sound plays only over lower priorities.
SOUNDS = {
    0: (MUSIC, 1, -1, 'jingle'),            # title jingle, queued when sound 1 has no file
    1: (MUSIC | LOOP, 1, 1, 'music'),       # main menu (group 1)
    2: (MUSIC | LOOP, 1, 2, 'music'),       # pages and level map (group 2)
    4: (MUSIC | LOOP, 1, 4, 'music'),       # in game and pause menu (group 4)
    3: (0, 8, -1, 'fx'), 10: (0, 5, -1, 'fx'), 12: (0, 6, -1, 'fx'), 13: (0, 6, -1, 'fx'),
    14: (0, 4, -1, 'fx'), 16: (0, 6, -1, 'fx'), 17: (0, 5, -1, 'fx'), 19: (0, 7, -1, 'fx'),
    24: (0, 5, -1, 'fx'), 25: (0, 9, -1, 'fx'), 26: (0, 7, -1, 'fx'),
}
SOUND_COUNT = 35

def st_file():
    out = struct.pack('>h', SOUND_COUNT)
    for i in range(SOUND_COUNT):
        flags, prio, group, kind = SOUNDS.get(i, (0, 5, -1, 'fx'))
        volume = SET_MUSIC if flags & MUSIC else SET_SFX
        # flags, type 1 = MIDI, priority, group, follow-up (none), int param, volume setting, link (none)
        out += struct.pack('>bbbbbibb', flags, 1, prio, group, -1, 0, volume, -1)
    return out

def vlq(n):
    b = [n & 0x7F]
    while n > 0x7F:
        n >>= 7
        b.insert(0, n & 0x7F | 0x80)
    return bytes(b)

def midi(i, kind):
    """Type-0 SMF, 96 ticks per quarter: a melody (and a bass line for music), different per id."""
    scale = [0, 2, 4, 5, 7, 9, 11, 12]
    events = []   # (tick, bytes)
    def note(t, length, ch, key, vel):
        events.append((t, bytes([0x90 | ch, key, vel])))
        events.append((t + length, bytes([0x80 | ch, key, 0])))
    if kind == 'fx':
        events.append((0, bytes([0xC0, (i * 11) % 96 + 8])))
        base = 60 + i % 12
        for k in range(2 + i % 3):
            note(k * 24, 22, 0, base + scale[(i + k * 3) % 8], 110)
        tempo = 500000
    else:
        bars = 1 if kind == 'jingle' else 4
        events.append((0, bytes([0xC0, [0, 80, 4, 0, 24][i]])))
        events.append((0, bytes([0xC1, 33])))
        base = [72, 67, 64, 60, 69][i]
        for k in range(bars * 8):
            note(k * 48, 44, 0, base + scale[(k * (i + 3) + k // 8) % 8] - 12 * (k % 7 == 6), 100)
        for k in range(bars * 2):
            note(k * 192, 180, 1, base - 24 + scale[(k * 4 + i) % 8], 90)
        tempo = 500000 if kind == 'music' else 400000
    events.sort(key=lambda e: (e[0], e[1][0] & 0xF0 == 0x90))
    track, last = bytearray(b'\0\xFF\x51\x03' + struct.pack('>I', tempo)[1:]), 0
    for t, data in events:
        track += vlq(t - last) + data
        last = t
    track += b'\0\xFF\x2F\0'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track

# ---------------------------------------------------------------- menu screens
# /mt (MenuScreen.loadScreens, readItems): byte screen count; per screen byte layout, byte entry
# count; per entry byte length (3 + ints), byte type, then the ints the type reads.
MT_INTS = {1: 1, 2: 3, 3: 3, 101: 3, 104: 4, 105: 5, 106: 2, 107: 1, 108: 2,
           109: 1, 110: 3, 114: 5, 115: 2, 116: 1, 117: 3}
# layouts: 1 full-screen menu with footer, 3 popup fading in, 4 popup, 6 framed page, 7 story page
MENU, POPUP, POPUP_NOFADE, FRAMED, PAGE = 1, 3, 4, 6, 7
# soft-key labels: frames of sprite 24
K_OK, K_NEXT, K_BACK = 1, 2, 3
# commands (HG.activateCommand); OPEN | n opens screen n with the argument as its parameter
OPEN = 0x4000
STORY, PLAY_AGAIN, CONTINUE, BACK, NEW_GAME, RESUME, SOUND = 2, 25, 11, 15, 30, 31, 33
OPTIONS, HELP = 55, 56          # free ids for the options and help screens

def title(sid): return (1, [sid])
def left(label, cmd, arg=0): return (2, [label, cmd, arg])
def right(label, cmd, arg=0): return (3, [label, cmd, arg])
def button(sid, cmd, arg=-1): return (101, [sid, cmd, arg])         # TextButton(text, cmd, arg)
def toggle(sid, setting, group, on): return (104, [sid, setting, group, on])
def text(sid, font=1, anchor=17): return (117, [sid, font, anchor]) # TextItem; 17 centred, 20 left
def slider(setting, lo, hi, step, steps): return (114, [setting, lo, hi, step, steps])
def rule(size, font): return (115, [size, font])
def banner(sprite=0): return (116, [sprite])                        # LabelWidget, 0 -> sprite 36

SCREENS = {}
# story pages: shown in sequence (parameter 1/2), browsed (0/3) or from the level map (-1)
NEXT_PAGE = {0: 1, 1: 2, 2: 3, 6: 7, 7: 8}
for page in range(21):
    if page in (0, 1, 2, 3):
        e = [title(126)]
    elif page in (4, 5, 6):
        e = [title(127)]
    elif page in (7, 8):
        e = [title(128)]
    else:
        e = [title(78 + page - 9)]          # level pages 9-20: the level's name
    e += [banner(), text(210 + page, 1, 20)]
    if page in NEXT_PAGE:                   # in a sequence the code keeps this key, arg = parameter
        e.append(left(K_NEXT, OPEN | NEXT_PAGE[page], 2))
    if page in (6, 7, 8):                   # the code points the right key at screen 21
        e.append(right(K_NEXT, OPEN | 21, 2))
    SCREENS[page] = (PAGE, e)
SCREENS[21] = (FRAMED, [title(121), text(125), left(K_OK, BACK)])
# about: the code inserts the year at 0 and MIDlet-Version at 3, so two items are needed
SCREENS[52] = (FRAMED, [title(105), text(118), text(119)])
SCREENS[53] = (MENU, [button(100, OPEN | 54), button(103, OPEN | OPTIONS), button(104, OPEN | HELP),
                      button(105, OPEN | 52), button(106, OPEN | 60)])
# without a saved game the code drops Continue and makes New game command 2 (no question)
SCREENS[54] = (MENU, [title(100), button(101, CONTINUE), button(102, OPEN | 63),
                      button(120, OPEN | 58)])
SCREENS[OPTIONS] = (MENU, [title(103), text(111), slider(4, 0, 100, 0, 4), text(112),
                           slider(5, 0, 100, 0, 4), toggle(113, 6, 0, 1)])
SCREENS[HELP] = (FRAMED, [title(104), text(117, 1, 20)])
# result: item 0 is replaced by the code; a failed level keeps these keys
SCREENS[57] = (POPUP_NOFADE, [rule(0, -1), left(K_OK, PLAY_AGAIN), right(K_NEXT, CONTINUE)])
SCREENS[58] = (MENU, [title(120)])          # the code lists the pages
# pause: in the tutorial the code makes item 1 command 15 and drops item 2
SCREENS[59] = (MENU, [button(107, RESUME), button(110, BACK), button(108, PLAY_AGAIN),
                      button(109, CONTINUE), button(103, OPEN | OPTIONS), button(104, OPEN | HELP),
                      right(K_BACK, RESUME)])
SCREENS[60] = (POPUP, [text(115), left(K_OK, OPEN | 64)])      # yes: goodbye; back: no
SCREENS[62] = (POPUP, [text(114), left(K_OK, SOUND, 100), right(K_BACK, SOUND, 0)])
SCREENS[63] = (POPUP, [text(124), left(K_OK, NEW_GAME)])       # new game over a saved one
SCREENS[64] = (POPUP, [text(116)])                              # the code ends the program
SCREENS[68] = (MENU, [title(122), right(K_BACK, RESUME)])       # the code adds Skip Tutorial
MT_COUNT = 69                                                   # ids 0-68; unused ones are empty

def mt_file():
    out = bytearray([MT_COUNT])
    for i in range(MT_COUNT):
        layout, entries = SCREENS.get(i, (MENU, []))
        out += bytes([layout, len(entries)])
        for kind, ints in entries:
            assert len(ints) == MT_INTS[kind], (i, kind)
            out += bytes([3 + len(ints), kind]) + b''.join(struct.pack('>i', v) for v in ints)
    return bytes(out)

# ---------------------------------------------------------------- more games
# /mi (MoreGamesMenu.parseProps): UTF-8 "key=value" lines, each ending in CR LF; the JAD's keys of the
# same names replace these. Placeholder entries: games 1..n, then the operator entry as the last page.
MI = [
    ('moregames.game.1.name', 'Game 1'),
    ('moregames.game.1.desc', 'A placeholder entry of the more-games list.'),
    ('moregames.game.1.link', 'http://localhost/1'),
    ('moregames.game.2.name', 'Game 2'),
    ('moregames.game.2.desc', 'Another placeholder entry.'),
    ('moregames.game.2.link', 'http://localhost/2'),
    ('moregames.operator.name', 'More'),
    ('moregames.operator.desc', 'The last page of the list.'),
    ('moregames.operator.link', 'http://localhost/'),
]
MG_GAMES = 2
MG_ICON = 16            # softkeyicons.png: 6 icons side by side (0 visit, 1 back, 4 right, 5 left)

def mi_file():
    return ''.join('%s=%s\r\n' % kv for kv in MI).encode('utf-8')

# ---------------------------------------------------------------- write everything
def main():
    os.makedirs(OUT, exist_ok=True)
    def write(name, data):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
    write('ldf', bytes([0, 1, 2]) + b'EN')
    write('EN.main.lng', string_table(TEXTS))
    table = sprite_table()
    write('gt', gt_file(table))
    for i, (cols, rows, w, h, anchor, rgb) in enumerate(table):
        assert 1 <= cols <= 15 and 1 <= rows <= 15, i
        write('%03d.png' % i, png(cols * w, rows * h, shade(rgb, i)))
    write('st', st_file())
    write('mi', mi_file())
    os.makedirs(os.path.join(OUT, 'mg'), exist_ok=True)
    write('mg/softkeyicons.png', png(6 * MG_ICON, MG_ICON, (0xFF, 0xFF, 0xFF)))
    for n in range(1, MG_GAMES + 1):
        write('mg/game%d.png' % n, png(64, 64, (0x40, 0x60, 0xA0)))
    write('mg/operator.png', png(64, 32, (0x60, 0x60, 0x60)))
    write('mt', mt_file())
    for i in range(SOUND_COUNT):
        write('%02d.mid' % i, midi(i, SOUNDS.get(i, (0, 5, -1, 'fx'))[3]))
    print('wrote ldf, EN.main.lng (%d strings), gt, %d png, st, mi, mg/, %d mid, mt into %s'
          % (max(TEXTS) + 1, SPRITE_COUNT, SOUND_COUNT, OUT))

if __name__ == '__main__':
    main()
