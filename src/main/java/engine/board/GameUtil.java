/*
 * Static helpers for a MIDP game: integer math, big- and little-endian byte packing, loading
 * nested short and int arrays and images from bundled resources, random numbers, a price formula,
 * and drawing image regions in one of eight orientation indexes. Indexes 0–3 form the plain half
 * and 4–7 the mirrored half. drawTransformed picks an index and can swap it to the other half.
 * drawRegionTransformed then turns the index into a Sprite transform constant through
 * TRANSFORM_MAP before calling Graphics.drawRegion. The resource and image loaders catch their
 * exceptions and return null or a partly filled array instead of throwing.
 */
package engine.board;

import app.guide.GameListener;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil implements GameListener {
    /**
     * Maps an orientation index to the MIDP Sprite transform: 0 NONE (0), 1 ROT90 (5), 2 ROT180
     * (3), 3 ROT270 (6), 4 MIRROR (2), 5 MIRROR_ROT270 (4), 6 MIRROR_ROT180 (1), 7 MIRROR_ROT90
     * (7).
     */
    public static final int[] TRANSFORM_MAP = new int[]{0, 5, 3, 6, 2, 4, 1, 7};
    /**
     * Eight 2x3 matrices flattened row by row; rows 0–3 turn by multiples of 90 degrees and rows
     * 4–7 include a reflection.
     */
    public static int[][] MATRIX_TABLE = new int[][]{{1, 0, 0, 0, 1, 0}, {0, -1, 0, 1, 0, 0}, {-1, 0, 0, 0, -1, 0}, {0, 1, 0, -1, 0, 0}, {-1, 0, 0, 0, 1, 0}, {0, 1, 0, 1, 0, 0}, {1, 0, 0, 0, -1, 0}, {0, -1, 0, -1, 0, 0}};
    /**
     * Eight 2x3 integer matrices with zero translation: 0 identity, 1 and 3 quarter turns, 2 half
     * turn, 4–7 reflections.
     */
    public static int[][][] AFFINE_TABLE = new int[][][]{{{1, 0, 0}, {0, 1, 0}}, {{0, -1, 0}, {1, 0, 0}}, {{-1, 0, 0}, {0, -1, 0}}, {{0, 1, 0}, {-1, 0, 0}}, {{-1, 0, 0}, {0, 1, 0}}, {{0, -1, 0}, {-1, 0, 0}}, {{1, 0, 0}, {0, -1, 0}}, {{0, 1, 0}, {1, 0, 0}}};
    private static long timeStamp = 0L;
    public static int state = 0;
    public static int lastIndex = -1;
    public static int counter = 0;
    public static int phase = 0;
    public static int level = 0;
    public static int selected = -1;
    public static String text = "";
    static Random random = new Random();

    // integer square root, computed two bits at a time
    public int isqrt(int val) {
        // Digit-by-digit method: bit walks down the powers of four from 2^20 while root doubles as
        // the partial result, so inputs below 2^22 give floor(sqrt(val)) and negative input gives
        // 0. Example val=10: at bit=4 trial 4 fits, val becomes 6, root 4; at bit=1 trial is 5,
        // root halves to 2, 5 fits, val 1, root 3; returns 3.
        int root = 0;
        for (int bit = 1048576; bit != 0; bit >>= 2) {
            int trial = root + bit;
            root >>= 1;
            if (trial <= val) {
                val -= trial;
                root += bit;
            }
        }
        return root;
    }

    public static int square(int a) {
        // The product wraps silently for |a| above 46340.
        return a * a;
    }

    public static byte[] longToBytes(long l, int byteNum) {
        // Writes the low byteNum bytes of l most significant first and drops the higher ones;
        // longToBytes(0x1234, 2) gives {0x12, 0x34}.
        byte[] ab = new byte[byteNum];
        for (int i = byteNum - 1, j = 0; i >= 0; i--, j++) {
            ab[j] = (byte) ((l >> (i * 8)) & 0xFF);
        }
        return ab;
    }

    public static long bytesToLong(byte[] ab) {
        // Reads big-endian bytes back as a signed value of the array's width: for lengths 1 and 2
        // the byte and short casts sign-extend, so {0xFF, 0xFE} gives -2; length 4 shifts in int,
        // so a high top byte also comes out negative; any other length leaves ret at 0.
        long ret = 0;
        for (int i = ab.length - 1, j = 0; i >= 0; i--, j++) {
            switch (ab.length) {
                case 1: {
                    ret += ((byte) ((ab[j] & 0xFF) << (8 * i)));
                    break;
                }
                case 2: {
                    ret += (((short) ((ab[j] & 0xFF) << (8 * i))));
                    break;
                }
                case 4: {
                    ret += (ab[j] & 0xFF) << (8 * i);
                    break;
                }
                case 8: {
                    ret += ((long) (ab[j] & 0xFF)) << (8 * i);
                    break;
                }
            }
        }
        return ret;
    }

    protected static long bytesToInt(byte[] ab) {
        // Little-endian counterpart of bytesToLong, with ab[0] as the least significant byte, so
        // {0xFE, 0xFF} gives -2.
        long ret = 0;
        for (int i = 0, len = ab.length; i < len; i++) {
            switch (ab.length) {
                case 1: {
                    ret += ((byte) ((ab[i] & 0xFF) << (8 * i)));
                    break;
                }
                case 2: {
                    ret += (((short) ((ab[i] & 0xFF) << (8 * i))));
                    break;
                }
                case 4: {
                    ret += (ab[i] & 0xFF) << (8 * i);
                    break;
                }
                case 8: {
                    ret += ((long) (ab[i] & 0xFF)) << (8 * i);
                    break;
                }
            }
        }
        return ret;
    }

    public static short[][] readShortMatrix(String file) {
        // Resource layout: a short row count, then for each row a short length followed by that
        // many shorts. A missing resource or a negative count ends in a caught
        // NullPointerException and returns null; a read failure midway returns the rows filled so
        // far, with the rest left null.
        short[][] matrix = null;
        InputStream f = null;
        try {
            f = GameUtil.class.getResourceAsStream(file);
            DataInputStream dis = new DataInputStream(f);
            int len = dis.readShort();
            if (len >= 0) {
                matrix = new short[len][];
            }
            for (int i = 0; i < matrix.length; i++) {
                matrix[i] = new short[dis.readShort()];
                for (int j = 0; j < matrix[i].length; j++) {
                    matrix[i][j] = dis.readShort();
                }
            }
            f.close();
        } catch (Exception ex) {
        }
        return matrix;
    }

    public static short[][][] readShortCube(String file) {
        // Three-level form of the same layout: a short outer count, then per entry a short row
        // count, then per row a short length and its shorts; errors return whatever was built, or
        // null.
        short[][][] matrix3 = null;
        InputStream f = null;
        try {
            f = GameUtil.class.getResourceAsStream(file);
            DataInputStream dis = new DataInputStream(f);
            short dim1 = dis.readShort();
            if (dim1 >= 0) {
                matrix3 = new short[dim1][][];
            }
            for (int i = 0; i < matrix3.length; i++) {
                matrix3[i] = new short[dis.readShort()][];
                for (int j = 0; j < matrix3[i].length; j++) {
                    short dim2 = dis.readShort();
                    matrix3[i][j] = new short[dim2];
                    for (int k = 0; k < dim2; k++) {
                        matrix3[i][j][k] = dis.readShort();
                    }
                }
            }
            f.close();
        } catch (Exception ex) {
        }
        return matrix3;
    }

    public static int[][] readIntMatrix(String file) {
        // Same layout as readShortMatrix, but each element is a 4-byte int while counts and
        // lengths stay shorts.
        int[][] matrix = null;
        InputStream f = null;
        try {
            f = GameUtil.class.getResourceAsStream(file);
            DataInputStream dis = new DataInputStream(f);
            int len = dis.readShort();
            if (len >= 0) {
                matrix = new int[len][];
            }
            for (int i = 0; i < matrix.length; i++) {
                matrix[i] = new int[dis.readShort()];
                for (int j = 0; j < matrix[i].length; j++) {
                    matrix[i][j] = dis.readInt();
                }
            }
            f.close();
        } catch (Exception ex) {
        }
        return matrix;
    }

    public int indexOfByte(byte b, byte[] a) {
        // Returns the first matching position, or -1 when b is absent or a is empty.
        for (int j = 0; j < a.length; j++) {
            if (b == a[j]) {
                return j;
            }
        }

        return -1;
    }

    public static int indexOfInt(int b, int[] a) {
        for (int j = 0; j < a.length; j++) {
            if (b == a[j]) {
                return j;
            }
        }

        return -1;
    }

    public static void drawTransformed(Image image, int x, int y, int sx, int sy, int sWidth, int sHeight, int facing,
                                       int anchor, Graphics graphics, int trans, boolean flip) {
        // The anchor is rebuilt from at most one bit per axis, with LEFT before RIGHT before
        // HCENTER and TOP before BOTTOM before VCENTER; an axis with no bit set contributes 0.
        int horizontal = 0;
        int vertical = 0;

        // keep a single horizontal and a single vertical anchor bit
        if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
            horizontal = Graphics.LEFT;
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            horizontal = Graphics.RIGHT;
        } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            horizontal = Graphics.HCENTER;
        }

        if ((anchor & Graphics.TOP) == Graphics.TOP) {
            vertical = Graphics.TOP;
        } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            vertical = Graphics.BOTTOM;
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            vertical = Graphics.VCENTER;
        }

        // Only facing 1 with flip set changes the index, for example 1 becomes 5 and 6 becomes 2;
        // facing 2 or any other value draws trans as given.
        int flipped = trans;

        if (flip) {
            switch (facing) {
                case 1:
                    // switch between the plain and the mirrored half of the transform table
                    flipped = (trans + (trans <= 3 ? 4 : -4));
                    break;
                case 2:
                    flipped = trans;
                    break;
            }
        }

        // Destination and source swap places in this call's argument order; the resulting index
        // must be 0–7 or the TRANSFORM_MAP lookup throws.
        drawRegionTransformed(image, sx, sy, sWidth, sHeight, x, y, vertical | horizontal, flipped, graphics);
    }


    public static Image loadImage(String file) {
        try {
            // On failure the file name and exception are printed and null is returned, so callers
            // must check.
            return Image.createImage(file);
        } catch (Exception ex) {
            System.out.println(file + " " + ex);
        }
        return null;
    }

    public static Image loadImageFromBytes(byte[] imageData, int index) {
        Image image = null;
        try {

            // Returns null instead of throwing when the bytes cannot be decoded.
            image = Image.createImage(imageData, 0, imageData.length);

            switch (index) {
                case 0:
                    return image;
                default:
                    break;
            }
            return image;
        } catch (Exception ex) {
            return null;
        }
    }

    public static void drawRegionTransformed(Image image, int x_src, int y_src, int width_src, int height_src,
                                             int x_dest, int y_dest, int anchor, int transform, Graphics graphics) {
        // transform is an orientation index, not a Sprite constant: passing Sprite.TRANS_ROT90 (5)
        // here would draw MIRROR_ROT270.
        graphics.drawRegion(image, x_src, y_src, width_src, height_src, TRANSFORM_MAP[transform], x_dest, y_dest,
                anchor);
    }

    public static int randomInt(int range) {
        // Masking with Integer.MAX_VALUE clears the sign bit, so the result lies in 0..range-1; a
        // range of 0 throws ArithmeticException.
        return Math.abs((random.nextInt() & Integer.MAX_VALUE) % range);
    }

    public static int randomRange(int lower, int upper) {
        // Both bounds are inclusive: randomRange(3, 5) draws randomInt(3) and returns 3, 4 or 5.
        return lower + randomInt(upper - lower + 1);
    }

    public static int getPrice(int type, int row, int[] item) {
        // Only type 13 has a price, item[7] times item[4] squared, so 10 and 3 give 90; every
        // other type costs 0.
        int price = 0;
        switch (type) {
            case 13:
                price = item[7] * item[4] * item[4];
                break;
            default:
                break;
        }
        return price;
    }

    public static final int squaredDistance(int x1, int y1, int x2, int y2) {
        // Leaving out the square root lets callers compare against a squared radius; (0,0) to
        // (3,4) gives 25.
        int a = Math.abs(x1 - x2);
        int b = Math.abs(y1 - y2);
        return (a * a + b * b);
    }

}
