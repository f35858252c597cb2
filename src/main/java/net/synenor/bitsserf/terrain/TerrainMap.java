/*
 * Builds a wrapping 64 by 64 height map on a grid of six-neighbor cells and draws it as textured
 * triangle pairs that scroll by whole cells plus a pixel offset. The constructor only allocates
 * the point array, so generate must run before draw. generate resets the shared PseudoRandom to a
 * fixed state and runs its height passes in a fixed order: corner seeding, midpoint subdivision,
 * slope limiting, lake marking, a shift down by 19, band flags, quantizing to eighths, then
 * per-point tile choice. Each pass reads and writes the shared points, so every later pass depends
 * on the value ranges the earlier ones leave behind. scroll changes only the scroll and offset
 * fields that draw reads.
 */
package net.synenor.bitsserf.terrain;

import net.synenor.bitsserf.BitsSerf;
import net.synenor.bitsserf.game.random.PseudoRandom;
import net.synenor.graphics.font.RectBox;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.graphics.render.Texture;
import net.synenor.engine.util.Log;

public final class TerrainMap {

    /**
     * Texture rectangles of 32 by 20 pixels, one atlas cell each. They are picked by the values in
     * cornerTiles, which run from 0 to 32, so these 33 entries must stay in this order.
     */
    private static final RectBox[] tileRegions = new RectBox[] {
            new RectBox(0.0f, 0.0f, 32.0f, 20.0f),
            new RectBox(32.0f, 0.0f, 32.0f, 20.0f),
            new RectBox(0.0f, 20.0f, 32.0f, 20.0f),
            new RectBox(0.0f, 40.0f, 32.0f, 20.0f),
            new RectBox(32.0f, 20.0f, 32.0f, 20.0f),
            new RectBox(32.0f, 40.0f, 32.0f, 20.0f),
            new RectBox(64.0f, 0.0f, 32.0f, 20.0f),
            new RectBox(64.0f, 20.0f, 32.0f, 20.0f),
            new RectBox(96.0f, 0.0f, 32.0f, 20.0f),
            new RectBox(64.0f, 40.0f, 32.0f, 20.0f),
            new RectBox(96.0f, 20.0f, 32.0f, 20.0f),
            new RectBox(96.0f, 40.0f, 32.0f, 20.0f),
            new RectBox(0.0f, 60.0f, 32.0f, 20.0f),
            new RectBox(0.0f, 80.0f, 32.0f, 20.0f),
            new RectBox(32.0f, 60.0f, 32.0f, 20.0f),
            new RectBox(32.0f, 80.0f, 32.0f, 20.0f),
            new RectBox(64.0f, 60.0f, 32.0f, 20.0f),
            new RectBox(64.0f, 80.0f, 32.0f, 20.0f),
            new RectBox(96.0f, 60.0f, 32.0f, 20.0f),
            new RectBox(96.0f, 80.0f, 32.0f, 20.0f),
            new RectBox(128.0f, 0.0f, 32.0f, 20.0f),
            new RectBox(128.0f, 20.0f, 32.0f, 20.0f),
            new RectBox(160.0f, 0.0f, 32.0f, 20.0f),
            new RectBox(128.0f, 40.0f, 32.0f, 20.0f),
            new RectBox(160.0f, 20.0f, 32.0f, 20.0f),
            new RectBox(128.0f, 60.0f, 32.0f, 20.0f),
            new RectBox(192.0f, 0.0f, 32.0f, 20.0f),
            new RectBox(160.0f, 40.0f, 32.0f, 20.0f),
            new RectBox(128.0f, 80.0f, 32.0f, 20.0f),
            new RectBox(192.0f, 20.0f, 32.0f, 20.0f),
            new RectBox(160.0f, 60.0f, 32.0f, 20.0f),
            new RectBox(224.0f, 0.0f, 32.0f, 20.0f),
            new RectBox(192.0f, 40.0f, 32.0f, 20.0f)
    };

    // Tile region index, looked up by (terrain band << 3) combined with a slope code.
    private static final int[] cornerTiles = new int[] {
            32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
            32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
            0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7,
            0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7,
            24, 25, 26, 27, 28, 29, 30, 31, 24, 25, 26, 27, 28, 29, 30, 31,
            24, 25, 26, 27, 28, 29, 30, 31, 8, 9, 10, 11, 12, 13, 14, 15,
            8, 9, 10, 11, 12, 13, 14, 15, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23, 16, 17, 18, 19, 20, 21, 22, 23
    };

    // Slope codes for the upper triangle, indexed by two height differences on a 9x9 grid.
    private static final int[] upperSlopeCodes = new int[] {
            0, 0, 0, 0, 0, -1, -1, -1, -1,
            1, 1, 1, 1, 1, 0, -1, -1, -1,
            3, 2, 2, 2, 2, 1, 0, -1, -1,
            6, 5, 3, 3, 3, 2, 1, 0, -1,
            7, 6, 5, 4, 4, 3, 2, 1, 0,
            -1, 7, 6, 5, 4, 4, 4, 2, 1,
            -1, -1, 7, 6, 5, 5, 5, 5, 4,
            -1, -1, -1, 7, 6, 6, 6, 6, 6,
            -1, -1, -1, -1, 7, 7, 7, 7, 7
    };

    // Slope codes for the lower triangle, indexed by two height differences on a 9x9 grid.
    private static final int[] lowerSlopeCodes = new int[] {
            0, 1, 3, 6, 7, -1, -1, -1, -1,
            0, 1, 2, 5, 6, 7, -1, -1, -1,
            0, 1, 2, 3, 5, 6, 7, -1, -1,
            0, 1, 2, 3, 4, 5, 6, 7, -1,
            0, 1, 2, 3, 4, 4, 5, 6, 7,
            -1, 0, 1, 2, 3, 4, 5, 6, 7,
            -1, -1, 0, 1, 2, 4, 5, 6, 7,
            -1, -1, -1, 0, 1, 2, 5, 6, 7,
            -1, -1, -1, -1, 0, 1, 4, 6, 7
    };

    /**
     * Width and height in points. Every neighbor accessor wraps with modulo, so the map is a
     * torus: column 63's east neighbor is column 0.
     */
    private int mapWidth;
    private int mapHeight;
    /**
     * Indexed [x][y]. Entries stay null until generate fills them, so draw or any accessor called
     * before generate reaches null elements.
     */
    private final MapPoint[][] points;
    /**
     * Number of whole 32 by 20 cells that fit on screen, set once in the constructor; draw adds
     * margin cells around them.
     */
    private int viewCols;
    private int viewRows;
    /**
     * Whole-cell scroll position. scroll keeps it with %=, so it stays strictly between minus and
     * plus the map size and may be negative, which draw wraps.
     */
    private float scrollX;
    private float scrollY;
    /**
     * Pixel remainder of the scroll. scroll keeps it within 32 horizontally and 20 vertically, and
     * draw adds it to every vertex.
     */
    private float offsetX;
    private float offsetY;
    /**
     * One generator serves seedCorners, diamondSquare and perturb, so the order of their draws
     * decides the whole map.
     */
    private final PseudoRandom random;


    public TerrainMap() {
        super();

        mapWidth = 64;
        mapHeight = 64;

        scrollX = 0;
        scrollY = 0;

        offsetX = 0.0f;
        offsetY = 0.0f;

        // The cast truncates, so a 1000 pixel wide screen gives 31 columns; draw's margin columns
        // cover the partial cell.
        viewCols = (int) (BitsSerf.screenWidth / 32.0f);
        viewRows = (int) (BitsSerf.screenHeight / 20.0f);

        random = new PseudoRandom();

        points = new MapPoint[mapWidth][mapHeight];
    }

    /**
     * Pulls point, the neighbor whose height is h2, to within 32 of h1. It returns 1 when it had
     * to, so callers can OR the results into one change flag. Example: h1 = 100 and h2 = 150
     * differ by 50, so the neighbor becomes 132; with h2 = 120 nothing changes and 0 is returned.
     */
    private final int limitSlope(int h1, int h2, MapPoint point) {
        if (StrictMath.abs(h1 - h2) > 32) {
            point.height = h1 >= h2 ? h1 - 32 : h1 + 32;
            return 1;
        }
        return 0;
    }

    private final MapPoint getPoint(int x, int y) {
        return points[x][y];
    }

    /**
     * Offsets must be non-negative because Java's % keeps the sign of the dividend, and these
     * helpers have no correction like getWest's. Example: x = 48 with offset 16 wraps to index 0.
     */
    private final MapPoint getPointOffsetX(int x, int y, int offsetX) {
        if (offsetX < 0) {
            Log.error("Map - getDownMapPoint", "The given position offest must be >= 0!");
            throw new IllegalArgumentException("The given position offest must be >= 0!");
        }
        return points[(x + offsetX) % mapWidth][y];
    }

    private final MapPoint getPointOffset(int x, int y, int offsetX, int offsetY) {
        if (offsetX < 0 || offsetY < 0) {
            Log.error("Map - getDownMapPoint", "The given position offests must be >= 0!");
            throw new IllegalArgumentException("The given position offests must be >= 0!");
        }
        return points[(x + offsetX) % mapWidth][(y + offsetY) % mapHeight];
    }

    private final MapPoint getPointOffsetY(int x, int y, int offsetY) {
        if (offsetY < 0) {
            Log.error("Map - getDownMapPoint", "The given position offest must be >= 0!");
            throw new IllegalArgumentException("The given position offest must be >= 0!");
        }
        return points[x][(y + offsetY) % mapHeight];
    }

    /**
     * Direction codes are 0 east, 1 south-east, 2 south, 3 west, 4 north-west, 5 north, 6
     * north-east and 7 south-west; an unknown code returns the given point. Codes 0 to 5 are the
     * six neighbors that placeLake and spreadFlag use.
     */
    private final MapPoint getNeighbor(MapPoint point, int direction) {
        if (point == null) {
            Log.error("Map - getMapPoint", "The given MapPoint is NULL!");
            throw new NullPointerException("The given MapPoint is NULL!");
        }
        switch (direction) {
            case 0:
                point = getEast(point.x, point.y);
                break;
            case 1:
                point = getSouthEast(point.x, point.y);
                break;
            case 2:
                point = getSouth(point.x, point.y);
                break;
            case 3:
                point = getWest(point.x, point.y);
                break;
            case 4:
                point = getNorthWest(point.x, point.y);
                break;
            case 5:
                point = getNorth(point.x, point.y);
                break;
            case 6:
                point = getNorthEast(point.x, point.y);
                break;
            case 7:
                point = getSouthWest(point.x, point.y);
                break;
            default:
                break;
        }
        return point;
    }

    /**
     * Maps the sum of a triangle's three corner heights, taken after shiftHeights, to a band that
     * selects a row of cornerTiles. Example: corners 130, 130 and 130 sum to 390, giving band 6.
     * Lake corners 0, 1 and 1 sum to 2, giving band 0.
     */
    private final int heightToBand(int heightSum) {
        return heightSum < 3 ? 0 :
                heightSum < 384 ? 5 :
                        heightSum < 416 ? 6 :
                                heightSum < 448 ? 11 :
                                        heightSum < 480 ? 12 :
                                                heightSum < 528 ? 13 :
                                                        heightSum < 560 ? 14 : 15;
    }

    /**
     * Joins (x,y) to the lake when no neighbor is a plain height above maxHeight and at least one
     * neighbor is already 255; neighbors at 254 neither block nor activate. Returns 1 on joining,
     * otherwise changed unchanged, so the caller's change flag stays set once any cell has joined.
     */
    private final int spreadFlag(int x, int y, int maxHeight, int changed) {
        boolean active = false;
        for (int i = 0; i <= 5; ++i) {
            MapPoint neighbor = getNeighborByDirection(x, y, i);
            if (neighbor.height < 254) {
                if (neighbor.height > maxHeight) return changed;
                continue;
            }
            if (neighbor.height == 255) active = true;
        }
        if (active) {
            getPoint(x, y).height = 255;
            // Every neighbor passed the height check above, so only cells at or below maxHeight,
            // or already 254, are marked here. They form the rim that placeLake later lowers to
            // 252.
            for (int i = 0; i <= 5; ++i) {
                MapPoint neighbor = getNeighborByDirection(x, y, i);
                if (neighbor.height != 255) neighbor.height = 254;
            }
            return 1;
        }
        return changed;
    }

    /**
     * Java's % keeps the sign, so x = 0 gives -1, which is corrected to 63.
     */
    private final MapPoint getWest(int x, int y) {
        int mx = (x - 1) % mapWidth;
        if (mx < 0) {
            mx += mapWidth;
        }
        return points[mx][y];
    }

    /**
     * Sets the 4 by 4 lattice of points whose coordinates are multiples of 16, the first corners
     * diamondSquare averages. Each gets the low byte of a draw capped at 250, so a low byte of 253
     * becomes 250.
     */
    private final void seedCorners() {
        for (int y = 0; y < mapHeight; y += 16) {
            for (int x = 0; x < mapWidth; x += 16) {
                getPoint(x, y).height = StrictMath.min(random.nextValue() & 255, 250);
            }
        }
    }

    private final MapPoint getEast(int x, int y) {
        return points[(x + 1) % mapWidth][y];
    }

    /**
     * Same direction codes as getNeighbor but takes coordinates; an unknown code returns the point
     * at (x, y).
     */
    private final MapPoint getNeighborByDirection(int x, int y, int direction) {
        MapPoint neighbor;
        switch (direction) {
            case 0:
                neighbor = getEast(x, y);
                break;
            case 1:
                neighbor = getSouthEast(x, y);
                break;
            case 2:
                neighbor = getSouth(x, y);
                break;
            case 3:
                neighbor = getWest(x, y);
                break;
            case 4:
                neighbor = getNorthWest(x, y);
                break;
            case 5:
                neighbor = getNorth(x, y);
                break;
            case 6:
                neighbor = getNorthEast(x, y);
                break;
            case 7:
                neighbor = getSouthWest(x, y);
                break;
            default:
                neighbor = points[x][y];
                break;
        }
        return neighbor;
    }

    /**
     * Fills the lattice by repeated halving. At step 8, each point at a multiple of 16 sets three
     * points: step cells east, step cells south and step cells along the south-east diagonal. Each
     * gets the average of the point and the point 2 * step away on the same axis, plus an offset
     * from perturb. Step then drops to 4, 2 and 1, and the points just set act as corners. Only
     * these three axes are averaged, matching the east, south and south-east edges of the
     * triangles.
     */
    private final void diamondSquare() {
        int seed = random.nextValue();
        // heightScale is 128 to 255, from the low 7 bits of the first draw. jitterScale is
        // heightScale times 39321 / 65536, so 200 gives 119.
        int heightScale = (seed & 127) + 128;
        int jitterScale = 39321 * heightScale >> 16;
        for (int step = 8; step > 0; step >>= 1) {
            for (int y = 0; y < mapHeight; y += step * 2) {
                for (int x = 0; x < mapWidth; x += step * 2) {
                    int center = getPoint(x, y).height;
                    int rightCorner = getPointOffsetX(x, y, step * 2).height;
                    // For the first midpoint only, bits 8 to 15 of the same draw are ORed into the
                    // east corner. Any set bit makes that corner at least 256 and the average at
                    // least 128, and perturb's clamp keeps the result at or below 250.
                    if (x == 0 && y == 0 && step == 8) {
                        rightCorner |= seed & 65280;
                    }
                    int average = (rightCorner + center) / 2;
                    getPointOffsetX(x, y, step).height = perturb(average, heightScale, jitterScale);
                    int topCorner = getPointOffsetY(x, y, step * 2).height;
                    average = (topCorner + center) / 2;
                    getPointOffsetY(x, y, step).height = perturb(average, heightScale, jitterScale);
                    int diagCorner = getPointOffset(x, y, step * 2, step * 2).height;
                    average = (diagCorner + center) / 2;
                    getPointOffset(x, y, step, step).height = perturb(average, heightScale, jitterScale);
                }
            }
            // Halving both scales at each finer step shrinks the random offsets. Example:
            // heightScale 200 falls to 100, 50 and 25, so step 1 uses an eighth of step 8's scale.
            jitterScale >>= 1;
            heightScale >>= 1;
        }
    }

    /**
     * For a draw r, adds r * heightScale / 65536 - jitterScale to origin, then clamps to 0..250.
     * Example: r = 32768, heightScale = 200, jitterScale = 119 gives 100 - 119 = -19.
     */
    private final int perturb(int origin, int heightScale, int jitterScale) {
        int delta = (random.nextValue() * heightScale >> 16) - jitterScale;
        return StrictMath.max(0, StrictMath.min(delta + origin, 250));
    }

    private final MapPoint getNorth(int x, int y) {
        int my = (y - 1) % mapHeight;
        if (my < 0) {
            my += mapHeight;
        }
        return points[x][my];
    }

    /**
     * Repeats full sweeps until one sweep changes nothing, each time limiting every point's south,
     * south-east and east neighbors to within 32 of it. A change late in a sweep can break a pair
     * already checked, so one sweep is not enough.
     */
    private final void relaxHeights() {
        int adjustMade = 1;
        while (adjustMade == 1) {
            adjustMade = 0;
            for (int y = 0; y < mapHeight; ++y) {
                for (int x = 0; x < mapWidth; ++x) {
                    int height = getPoint(x, y).height;
                    MapPoint neighbor = getSouth(x, y);
                    adjustMade |= limitSlope(height, neighbor.height, neighbor);
                    neighbor = getSouthEast(x, y);
                    adjustMade |= limitSlope(height, neighbor.height, neighbor);
                    neighbor = getEast(x, y);
                    adjustMade |= limitSlope(height, neighbor.height, neighbor);
                }
            }
        }
    }

    private final MapPoint getSouth(int x, int y) {
        return points[x][(y + 1) % mapHeight];
    }

    /**
     * Visits heights 0 to 20 in rising order and tries a lake at each point found at exactly that
     * height, so the lowest points claim their surroundings first. Points already turned into lake
     * or rim by an earlier call no longer match and are skipped.
     */
    private final void assignTileTypes() {
        for (int threshold = 0; threshold <= 20; ++threshold) {
            for (int y = 0; y < mapHeight; ++y) {
                for (int x = 0; x < mapWidth; ++x) {
                    if (getPoint(x, y).height != threshold) continue;
                    this.placeLake(x, y);
                }
            }
        }
        // Recodes placeLake's results: refused points (0) become 21, rim cells (252) become 20 and
        // lake cells (253) become 19. After shiftHeights that is 2, 1 and 0, at or below all other
        // land, which is above 20 by then.
        for (int y = 0; y < mapHeight; ++y) {
            for (int x = 0; x < mapWidth; ++x) {
                switch (getPoint(x, y).height) {
                    case 0:
                        getPoint(x, y).height = 21;
                        break;
                    case 252:
                        getPoint(x, y).height = 20;
                        break;
                    case 253:
                        getPoint(x, y).height = 19;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private final MapPoint getNorthWest(int x, int y) {
        int mx = (x - 1) % mapWidth;
        if (mx < 0) {
            mx += mapWidth;
        }
        int my = (y - 1) % mapHeight;
        if (my < 0) {
            my += mapHeight;
        }
        return points[mx][my];
    }

    /**
     * Lowers every height by 19, so lake cells reach 0 and dry land at 21 to 250 becomes 2 to 231.
     * This is the scale that heightToBand's thresholds are applied to.
     */
    private final void shiftHeights() {
        for (int y = 0; y < mapHeight; ++y) {
            for (int x = 0; x < mapWidth; ++x) {
                getPoint(x, y).height -= 19;
            }
        }
    }

    private final MapPoint getNorthEast(int x, int y) {
        int my = (y - 1) % mapHeight;
        if (my < 0) {
            my += mapHeight;
        }
        return points[(x + 1) % mapWidth][my];
    }

    /**
     * Packs two bands into flags: the low 4 bits for the upper triangle (point, east, south-east)
     * and the next 4 bits for the lower triangle (point, south, south-east). generate reads them
     * back with & 15 and >> 4. It must run before quantizeHeights because heightToBand's
     * thresholds are in the unquantized scale.
     */
    private final void computeCornerFlags() {
        for (int y = 0; y < mapHeight; ++y) {
            for (int x = 0; x < mapWidth; ++x) {
                int center = getPoint(x, y).height;
                int east = getEast(x, y).height;
                int southEast = getSouthEast(x, y).height;
                int south = getSouth(x, y).height;
                MapPoint p = getPoint(x, y);
                int lowerBand = this.heightToBand(south + (center + southEast)) << 4;
                p.flags = this.heightToBand(center + east + southEast) | lowerBand;
            }
        }
    }

    private final MapPoint getSouthWest(int x, int y) {
        int mx = (x - 1) % mapWidth;
        if (mx < 0) {
            mx += mapWidth;
        }
        return points[mx][(y + 1) % mapHeight];
    }

    /**
     * Rounds each height to eighths as (h + 6) >> 3, since + binds tighter than >>. Examples: 231
     * becomes 29, 2 becomes 1, and 0 or 1 becomes 0. Heights that differ by at most 32 end up at
     * most 4 apart, the range the slope tables in generate cover.
     */
    private final void quantizeHeights() {
        for (int y = 0; y < mapHeight; ++y) {
            for (int x = 0; x < mapWidth; ++x) {
                MapPoint point = getPoint(x, y);
                point.height = point.height + 6 >> 3;
            }
        }
    }

    private final MapPoint getSouthEast(int x, int y) {
        return points[(x + 1) % mapWidth][(y + 1) % mapHeight];
    }

    /**
     * Refuses a lake, marking the point 0, when any of its six neighbors is above 20. Otherwise
     * the point becomes 255, its neighbors become 254, and the lake grows ring by ring.
     */
    private final void placeLake(int x, int y) {
        if (20 < getEast(x, y).height || 20 < getSouthEast(x, y).height || 20 < getSouth(x, y).height || 20 < getWest(x, y).height || 20 < getNorthWest(x, y).height || 20 < getNorth(x, y).height) {
            getPoint(x, y).height = 0;
            return;
        }
        getPoint(x, y).height = 255;
        getEast(x, y).height = 254;
        getSouthEast(x, y).height = 254;
        getSouth(x, y).height = 254;
        getWest(x, y).height = 254;
        getNorthWest(x, y).height = 254;
        getNorth(x, y).height = 254;
        // Walk hexagonal rings around the point until no more cells get flagged.
        for (int ring = 0; ring < 14; ++ring) {
            // Each ring starts ring + 1 cells east of the center and takes ring + 1 steps in each
            // of the directions 2, 3, 4, 5, 0 and 1, ending back at its start. Ring 0 therefore
            // visits exactly the six neighbors of (x, y).
            MapPoint current = getPointOffsetX(x, y, ring + 1);
            int changed = 0;
            for (int side = 0; side < 6; ++side) {
                int direction = (side + 2) % 6;
                for (int step = 0; step <= ring; ++step) {
                    // changed restarts at 0 for each ring, and spreadFlag keeps it at 1 once any
                    // cell joins. The loop stops after the first ring where nothing joined, or
                    // after 14 rings.
                    changed = this.spreadFlag(current.x, current.y, 20, changed);
                    current = this.getNeighbor(current, direction);
                }
            }
            if (changed != 0) continue;
            break;
        }
        MapPoint target = getPoint(x, y);
        // Lake cells drop from 255 to 253 and rim cells from 254 to 252. Later placeLake and
        // spreadFlag calls then see them as heights above 20, so they block new lakes instead of
        // joining them.
        if (target.height > 253) {
            target.height -= 2;
        }
        // This pass runs 15 rings, one more than the growth pass, because a cell joined at
        // distance 14 marks rim cells at distance 15.
        for (int ring = 0; ring < 15; ++ring) {
            MapPoint current = getPointOffsetX(x, y, ring + 1);
            for (int side = 0; side < 6; ++side) {
                int direction = (side + 2) % 6;
                for (int step = 0; step <= ring; ++step) {
                    if (current.height > 253) {
                        current.height -= 2;
                    }
                    current = this.getNeighbor(current, direction);
                }
            }
        }
    }

    /**
     * Replaces every point and restarts the generator from the same fixed state, so each call
     * rebuilds the map from scratch.
     */
    public final void generate() {
        for (int y = 0; y < mapHeight; ++y) {
            for (int x = 0; x < mapWidth; ++x) {
                points[x][y] = new MapPoint(0, x, y, 0, 0);
            }
        }
        // The state is XORed and masked to 16 bits before the second setState.
        random.setState(0x6d6f, 0xf7f0, 0xc8d4);
        random.setState((random.state[0] ^ 23130) & 0xffff, (random.state[1] ^ 42405) & 0xffff, (random.state[2] ^ 50115) & 0xffff);
        random.nextValue();
        random.nextValue();
        seedCorners();
        diamondSquare();
        relaxHeights();
        assignTileTypes();
        shiftHeights();
        computeCornerFlags();
        quantizeHeights();
        for (int y = 0; y < mapHeight; ++y) {
            for (int x = 0; x < mapWidth; ++x) {
                System.out.println(x + ":" + y);
                // The upper triangle's slope code sits at column d1 + 4 and row d2 + 4 of a 9 by 9
                // table. Here d1 is the point's height minus its south-east neighbor's, and d2 is
                // the east neighbor's minus the south-east's, so differences from -4 to 4 fit. On
                // flat ground the index is 4 + 4 * 9 = 40, giving code 4.
                int slopeIndex = getPoint(x, y).height + 4 - getSouthEast(x, y).height + (getEast(x, y).height + 4 - getSouthEast(x, y).height) * 9;
                int bandRow = (getPoint(x, y).flags & 15) << 3;
                // Each band owns eight consecutive cornerTiles entries, so band << 3 plus the code
                // gives the index, and | equals + for codes 0 to 7. Example: band 6 with code 4
                // gives index 52 and tile 4, the region at (32, 20). Band 0 maps to tile 32 for
                // every code from 0 to 7.
                int cornerIndex = upperSlopeCodes[slopeIndex] | bandRow;
                getPoint(x, y).upperTile = cornerTiles[cornerIndex];
                // For the lower triangle, d1 is the point minus its south neighbor and d2 is the
                // point minus its south-east neighbor.
                slopeIndex = getPoint(x, y).height + 4 - getSouth(x, y).height + (getPoint(x, y).height + 4 - getSouthEast(x, y).height) * 9;
                bandRow = ((getPoint(x, y).flags >> 4) & 15) << 3;
                cornerIndex = lowerSlopeCodes[slopeIndex] + bandRow;
                getPoint(x, y).lowerTile = cornerTiles[cornerIndex];
            }
        }
    }

    /**
     * Walks screen rows -2 to viewRows + 9 and columns -2 to viewCols + 1. Each cell gets an upper
     * triangle over (left, top), (right, top), (right, bottom) and a lower one over (left,
     * bottom), (right, bottom), (left, top), both textured from tiles stored on (left, top). Rows
     * below the screen are included because each vertex is raised 4 pixels per height unit; a
     * height of 29 lifts it 116 pixels.
     */
    public final void draw(Renderer renderer, Texture texture) {
        for (int row = -2; row < viewRows + 10; ++row) {
            for (int col = -2; col < viewCols + 2; ++col) {
                // Even rows add row / 2 to the map column and start at x = col * 32. Odd rows add
                // (row - 1) / 2 and start 16 pixels further left. Either way, map column c in row
                // r lands at (c - scrollX) * 32 - r * 16, so each map row down shifts 16 pixels
                // left. row % 2 is -1 for row -1, so negative odd rows also take the odd branch.
                if (row % 2 == 0) {
                    // Java's % keeps the sign, so a negative sum from the -2 margin or a negative
                    // scrollX is wrapped by adding the map size.
                    int left = ((int) scrollX + col + row / 2) % mapWidth;
                    if (left < 0) {
                        left += mapWidth;
                    }
                    int right = (col + 1 + (int) scrollX + row / 2) % mapWidth;
                    if (right < 0) {
                        right += mapWidth;
                    }
                    int top = ((int) scrollY + row) % mapHeight;
                    if (top < 0) {
                        top += mapHeight;
                    }
                    int bottom = (row + 1 + (int) scrollY) % mapHeight;
                    if (bottom < 0) {
                        bottom += mapHeight;
                    }
                    renderer.drawTriangle(texture, 16.0f + col * 32.0f - 16.0f + offsetX, 0.0f + row * 20.0f - 4.0f * points[left][top].height + offsetY,
                            48.0f + col * 32.0f - 16.0f + offsetX, 0.0f + row * 20.0f - 4.0f * points[right][top].height + offsetY,
                            32.0f + col * 32.0f - 16.0f + offsetX, 20.0f + row * 20.0f - 4.0f * points[right][bottom].height + offsetY,
                            tileRegions[points[left][top].upperTile].rect.x, tileRegions[points[left][top].upperTile].rect.y,
                            tileRegions[points[left][top].upperTile].rect.x + tileRegions[points[left][top].upperTile].rect.width, tileRegions[points[left][top].upperTile].rect.y,
                            tileRegions[points[left][top].upperTile].rect.x, tileRegions[points[left][top].upperTile].rect.y + tileRegions[points[left][top].upperTile].rect.height);
                    renderer.drawTriangle(texture, 0.0f + col * 32.0f - 16.0f + offsetX, 20.0f + row * 20.0f - 4.0f * points[left][bottom].height + offsetY,
                            32.0f + col * 32.0f - 16.0f + offsetX, 20.0f + row * 20.0f - 4.0f * points[right][bottom].height + offsetY,
                            16.0f + col * 32.0f - 16.0f + offsetX, 0.0f + row * 20.0f - 4.0f * points[left][top].height + offsetY,
                            tileRegions[points[left][top].lowerTile].rect.x, tileRegions[points[left][top].lowerTile].rect.y,
                            tileRegions[points[left][top].lowerTile].rect.x + tileRegions[points[left][top].lowerTile].rect.width, tileRegions[points[left][top].lowerTile].rect.y,
                            tileRegions[points[left][top].lowerTile].rect.x + tileRegions[points[left][top].lowerTile].rect.width,
                            tileRegions[points[left][top].lowerTile].rect.y + tileRegions[points[left][top].lowerTile].rect.height);
                    continue;
                }
                int left = ((int) scrollX + col + (row - 1) / 2) % mapWidth;
                if (left < 0) {
                    left += mapWidth;
                }
                int right = (col + 1 + (int) scrollX + (row - 1) / 2) % mapWidth;
                if (right < 0) {
                    right += mapWidth;
                }
                int top = ((int) scrollY + row) % mapHeight;
                if (top < 0) {
                    top += mapHeight;
                }
                int bottom = (row + 1 + (int) scrollY) % mapHeight;
                if (bottom < 0) {
                    bottom += mapHeight;
                }
                renderer.drawTriangle(texture, 16.0f + col * 32.0f - 32.0f + offsetX, 0.0f + row * 20.0f - 4.0f * points[left][top].height + offsetY,
                        48.0f + col * 32.0f - 32.0f + offsetX, 0.0f + row * 20.0f - 4.0f * points[right][top].height + offsetY,
                        32.0f + col * 32.0f - 32.0f + offsetX, 20.0f + row * 20.0f - 4.0f * points[right][bottom].height + offsetY,
                        tileRegions[points[left][top].upperTile].rect.x, tileRegions[points[left][top].upperTile].rect.y,
                        tileRegions[points[left][top].upperTile].rect.x + tileRegions[points[left][top].upperTile].rect.width, tileRegions[points[left][top].upperTile].rect.y,
                        tileRegions[points[left][top].upperTile].rect.x, tileRegions[points[left][top].upperTile].rect.y + tileRegions[points[left][top].upperTile].rect.height);
                renderer.drawTriangle(texture, 0.0f + col * 32.0f - 32.0f + offsetX, 20.0f + row * 20.0f - 4.0f * points[left][bottom].height + offsetY,
                        32.0f + col * 32.0f - 32.0f + offsetX, 20.0f + row * 20.0f - 4.0f * points[right][bottom].height + offsetY,
                        16.0f + col * 32.0f - 32.0f + offsetX, 0.0f + row * 20.0f - 4.0f * points[left][top].height + offsetY,
                        tileRegions[points[left][top].lowerTile].rect.x, tileRegions[points[left][top].lowerTile].rect.y,
                        tileRegions[points[left][top].lowerTile].rect.x + tileRegions[points[left][top].lowerTile].rect.width, tileRegions[points[left][top].lowerTile].rect.y,
                        tileRegions[points[left][top].lowerTile].rect.x + tileRegions[points[left][top].lowerTile].rect.width,
                        tileRegions[points[left][top].lowerTile].rect.y + tileRegions[points[left][top].lowerTile].rect.height);
            }
        }
    }

    /**
     * Turns each full 20 pixels of vertical drag into one row of scrollY and each full 32 pixels
     * of horizontal drag into one column of scrollX, keeping the pixel offsets within those
     * bounds. Each row step also moves offsetX by 16, matching the per-row shift in draw. Example:
     * offsetY 15 with deltaY 10 leaves offsetY 5, scrollY -1 and offsetX 16 higher. The result is
     * true on both paths.
     */
    public boolean scroll(float x, float y, float deltaX, float deltaY) {
        offsetY += deltaY;
        if (offsetY > 20.0f) {
            while (offsetY > 20.0f) {
                offsetY -= 20.0f;
                offsetX += 16.0f;
                scrollY -= 1.0f;
                scrollY %= mapHeight;
            }
        } else if (offsetY < -20.0f) {
            while (offsetY < -20.0f) {
                offsetY += 20.0f;
                offsetX -= 16.0f;
                scrollY += 1.0f;
                scrollY %= mapHeight;
            }
        }
        // The horizontal check runs after the vertical one, so the 16 pixels added per row step
        // are folded into whole columns in the same call.
        offsetX += deltaX;
        if (offsetX > 32.0f) {
            while (offsetX > 32.0f) {
                offsetX -= 32.0f;
                scrollX -= 1.0f;
                scrollX %= mapWidth;
            }
            return true;
        }
        if (offsetX < -32.0f) {
            while (offsetX < -32.0f) {
                offsetX += 32.0f;
                scrollX += 1.0f;
                scrollX %= mapWidth;
            }
        }
        return true;
    }

    public final boolean isBlocked(int type) {
        return false;
    }
}
