package flexlayout;

/**
 * Joins the prefix and the chars as they are given; the result is interned, since callers
 * compare it with ==.
 */
public class StringDecoder {
    public static String decodePair(String prefix, char first, char second) {
        return (prefix + first + second).intern();
    }

    public static String decodeTriple(String prefix, char first, char second, char third) {
        return (prefix + first + second + third).intern();
    }
}
