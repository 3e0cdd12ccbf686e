// Stand-in for the app's REST backend (part of BackendServer): reads the text of a roster PDF sent to
// ImportDutyPDFString. The real backend's PDF evaluation is not available; this reads the text that
// a PDF's page content streams show (uncompressed or FlateDecode), one line per text line.
package aero.followme.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Text operators read: strings shown by Tj, ' and " and the strings of TJ arrays (a large negative
 * kerning value counts as a space); Td, TD, T*, ', " and ET end a line. Literal strings keep their
 * escapes' meaning; hex strings are read as single-byte text. Fonts with their own encodings are
 * not decoded.
 */
final class PdfText {

    private PdfText() {
    }

    static String extract(byte[] pdf) {
        String raw = new String(pdf, StandardCharsets.ISO_8859_1);
        StringBuilder text = new StringBuilder();
        int at = 0;
        while (true) {
            int s = raw.indexOf("stream", at);
            if (s < 0) break;
            if (s >= 3 && raw.startsWith("end", s - 3)) {
                at = s + 6;
                continue;
            }
            int start = s + 6;
            if (raw.startsWith("\r\n", start)) start += 2;
            else if (raw.startsWith("\n", start) || raw.startsWith("\r", start)) start += 1;
            int end = raw.indexOf("endstream", start);
            if (end < 0) break;
            String dict = raw.substring(Math.max(0, raw.lastIndexOf("<<", s)), s);
            byte[] data = raw.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
            if (dict.contains("/FlateDecode")) data = inflate(data);
            if (data != null) showText(new String(data, StandardCharsets.ISO_8859_1), text);
            at = end + 9;
        }
        return text.toString();
    }

    private static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** Runs the text operators of one content stream. */
    private static void showText(String content, StringBuilder out) {
        StringBuilder pending = new StringBuilder();
        int i = 0, n = content.length();
        while (i < n) {
            char c = content.charAt(i);
            if (c == '(') {
                int[] next = {i};
                pending.append(literal(content, next));
                i = next[0];
            } else if (c == '<' && i + 1 < n && content.charAt(i + 1) != '<') {
                int close = content.indexOf('>', i);
                if (close < 0) break;
                pending.append(hex(content.substring(i + 1, close)));
                i = close + 1;
            } else if (c == '-' || Character.isDigit(c) || c == '.') {
                int j = i + 1;
                while (j < n && (Character.isDigit(content.charAt(j)) || content.charAt(j) == '.')) j++;
                try {
                    if (Double.parseDouble(content.substring(i, j)) < -200 && pending.length() > 0) pending.append(' ');
                } catch (NumberFormatException ignored) {
                }
                i = j;
            } else if (Character.isLetter(c) || c == '\'' || c == '"' || c == '*') {
                int j = i + 1;
                while (j < n && (Character.isLetter(content.charAt(j)) || content.charAt(j) == '*')) j++;
                String op = c == '\'' || c == '"' ? String.valueOf(c) : content.substring(i, j);
                if (op.equals("'") || op.equals("\"")) {
                    out.append('\n').append(pending);
                    pending.setLength(0);
                } else if (op.equals("Tj") || op.equals("TJ")) {
                    out.append(pending);
                    pending.setLength(0);
                } else if (op.equals("Td") || op.equals("TD") || op.equals("T*") || op.equals("ET")) {
                    out.append('\n');
                    pending.setLength(0);
                } else if (!op.equals("Tf")) {
                    pending.setLength(0);
                }
                i = op.length() == 1 && !Character.isLetter(c) ? i + 1 : j;
            } else {
                i++;
            }
        }
    }

    private static String literal(String s, int[] at) {
        StringBuilder b = new StringBuilder();
        int depth = 0, i = at[0] + 1;
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char e = s.charAt(++i);
                if (e >= '0' && e <= '7') {
                    int j = i;
                    while (j < s.length() && j < i + 3 && s.charAt(j) >= '0' && s.charAt(j) <= '7') j++;
                    b.append((char) Integer.parseInt(s.substring(i, j), 8));
                    i = j - 1;
                } else {
                    b.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e);
                }
            } else if (c == '(') {
                depth++;
                b.append(c);
            } else if (c == ')') {
                if (depth-- == 0) break;
                b.append(c);
            } else {
                b.append(c);
            }
        }
        at[0] = i + 1;
        return b.toString();
    }

    private static String hex(String digits) {
        String h = digits.replaceAll("\\s", "");
        if (h.length() % 2 == 1) h += "0";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < h.length(); i += 2) {
            try {
                b.append((char) Integer.parseInt(h.substring(i, i + 2), 16));
            } catch (NumberFormatException e) {
                return "";
            }
        }
        return b.toString();
    }
}
