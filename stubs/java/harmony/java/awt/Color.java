// Stand-in for the AWT Color of the Android port of iText (harmony.java.awt.Color), for this build:
// it extends java.awt.Color so that LemPdfPage runs unchanged on com.lowagie:itext:2.1.7.
// Color.WHITE is inherited from java.awt.Color.
package harmony.java.awt;

public class Color extends java.awt.Color {
    public Color(int rgb) {
        super(rgb);
    }
}
