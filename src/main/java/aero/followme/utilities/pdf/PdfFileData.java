/*
 * Holds raw PDF bytes and a display name. getContent encodes the bytes to Base64 on every call,
 * without line breaks, so the text fits a single request field.
 */
package aero.followme.utilities.pdf;

import android.util.Base64;

/**
 * A PDF roster ready for import: its bytes and the file name shown to the user.
 */
public class PdfFileData {
    private final byte[] content;
    private final String name;

    public PdfFileData(byte[] content, String name) {
        this.content = content;
        this.name = name;
    }

    /**
     * The PDF bytes as Base64 text, the form the import request sends as PdfBytes.
     */
    public String getContent() {
        return Base64.encodeToString(content, Base64.NO_WRAP);
    }

    public String getName() {
        return name;
    }
}
