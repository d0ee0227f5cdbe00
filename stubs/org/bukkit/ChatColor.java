// Stand-in for the Bukkit API's ChatColor, for MLib's build and tests.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {}

    /** Each altColorChar followed by a colour or format code becomes the section sign and the lower-case code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] b = textToTranslate.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
                b[i] = '\u00A7';
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
