/*
 * Loads a map's tile layout and collision shapes in steps, one phase per call, and answers
 * collision queries against them. loadStep must be called repeatedly until it returns true: phase
 * 0 opens the .ci resource, phase 1 reads 12×12 blocks of packed tile words, phase 2 reads the .co
 * shape table, and phase 3 resets the phase and reports completion. readTileShape maps a tile
 * coordinate through MapView's block grids into tileGrid and fills a TileCollisionMap with the
 * shape, flips, angle and obstacle flag. clearMapData drops the loaded tables.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class MapLoader implements Metrics
{
    private static byte[] emptyShape;
    private static byte[] solidShape;
    private static byte[][] collisionShapes;
    private static byte[] collisionAngles;
    private static short[][][] tileGrid;
    /**
     * Shared across calls. A load cannot be restarted partway, because only reaching phase 3 sets
     * it back to 0.
     */
    private static int loadPhase = 0;
    private static DataInputStream loadStream;

    public static boolean loadStep(final String mapName) {
        switch (MapLoader.loadPhase) {
            case 0: {
                MapLoader.loadStream = new DataInputStream(GameEngine.openResource("/map/" + mapName + ".ci"));
                break;
            }
            case 1: {
                MapLoader.tileGrid = new short[MapView.blockTiles.length][12][12];
                try {
                    // One 12×12 grid is read for each entry of MapView.blockTiles. Words arrive
                    // row by row but are stored indexed [x][y], and a read failure leaves the
                    // remaining entries zero.
                    for (int i = 0; i < MapLoader.tileGrid.length; ++i) {
                        for (int y = 0; y < 12; ++y) {
                            for (int x = 0; x < 12; ++x) {
                                MapLoader.tileGrid[i][x][y] = MapLoader.loadStream.readShort();
                            }
                        }
                    }
                }
                catch (Exception e) {}
                finally {
                    if (MapLoader.loadStream != null) {
                        try {
                            MapLoader.loadStream.close();
                        }
                        catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 2: {
                MapLoader.loadStream = new DataInputStream(GameEngine.openResource("/map/" + mapName + ".co"));
                try {
                    final int shapeCount;
                    // The table starts with a short count, followed by one record per shape: 8
                    // shape bytes, then one angle byte.
                    MapLoader.collisionShapes = new byte[shapeCount = MapLoader.loadStream.readShort()][8];
                    MapLoader.collisionAngles = new byte[shapeCount];
                    for (int i = 0; i < shapeCount; ++i) {
                        for (int j = 0; j < 8; ++j) {
                            MapLoader.collisionShapes[i][j] = MapLoader.loadStream.readByte();
                        }
                        MapLoader.collisionAngles[i] = MapLoader.loadStream.readByte();
                    }
                }
                catch (Exception e3) {}
                finally {
                    if (MapLoader.loadStream != null) {
                        try {
                            MapLoader.loadStream.close();
                        }
                        catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 3: {
                MapLoader.loadPhase = 0;
                return true;
            }
        }
        ++MapLoader.loadPhase;
        return false;
    }

    public static void readTileShape(int x, int y, final int layer, final TileCollisionMap tile) {
        if (y < 0 || y >= MapView.getMapBlocksHigh() * 12) {
            tile.setData(MapLoader.emptyShape, false, false, 0, false);
            return;
        }
        if (x < 0) {
            // Left of the map every tile is solid with angle 64; above or below the map every tile
            // is empty.
            tile.setData(MapLoader.solidShape, false, false, 64, false);
            return;
        }
        // past the right edge, repeat the last four map columns
        if (x >= MapView.getMapBlocksWide() * 12) {
            // With a map 10 blocks wide (120 tiles), x = 130 becomes 72 + (10 % 48) = 82.
            x = (MapView.getMapBlocksWide() - 4) * 12 + (x - MapView.getMapBlocksWide() * 12) % 48;
        }
        final int packedTile = (layer == 1) ? lookupTile(MapView.backBlocks, x, y) : lookupTile(MapView.frontBlocks, x, y);
        // The short is sign-extended to int, which the masks ignore. Bits 0 to 12 index the shape
        // table, 0x2000 marks an obstacle, and 0x4000 and 0x8000 flip the shape in x and y.
        final int tileIndex = packedTile & 0x1FFF;
        final byte[] shape = MapLoader.collisionShapes[tileIndex];
        final boolean flipX = (packedTile & 0x4000) != 0x0;
        final boolean flipY = (packedTile & 0x8000) != 0x0;
        final int angleByte = MapLoader.collisionAngles[tileIndex];
        final boolean obstacle = (packedTile & 0x2000) != 0x0;
        tile.setData(shape, flipX, flipY, angleByte, obstacle);
    }

    private static int lookupTile(final short[][] blocks, final int posX, final int posY) {
        // For example, tile (30, 5) lies in block (2, 0) at local (6, 5). blocks gives the index
        // of that block's grid in tileGrid.
        final int gridX = posX / 12;
        final int gridY = posY / 12;
        final int localX = posX % 12;
        final int localY = posY % 12;
        final short[][] grid = MapLoader.tileGrid[blocks[gridX][gridY]];
        return grid[localX][localY];
    }

    public static void clearMapData() {
        // After this, readTileShape must not run until loadStep completes again.
        MapLoader.collisionShapes = null;
        MapLoader.collisionAngles = null;
        MapLoader.tileGrid = null;
    }

    static {
        MapLoader.emptyShape = new byte[8];
        MapLoader.solidShape = new byte[8];

        // solidShape holds -120 in every byte, while emptyShape stays all zero.
        for (int i = 0; i < MapLoader.solidShape.length; ++i) {
            MapLoader.solidShape[i] = -120;
        }
        MapLoader.loadPhase = 0;
    }
}
