/*
 * Joins two strings with +, so a null argument becomes the text "null".
 */
package support.util.text.helper;

/**
 * String helpers.
 */
public class Strings {
    public static String concat(String first, String second) {
        return first + second;
    }
}
