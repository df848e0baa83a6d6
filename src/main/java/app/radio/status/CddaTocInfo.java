/*
 * Holds one TOC string, set once at construction and returned unchanged by getToc.
 */
package app.radio.status;

/**
 * The TOC of an audio CD in the speaker, as the CD database lookup takes it.
 */
public final class CddaTocInfo {
    private final String toc;

    public CddaTocInfo(String toc) {
        this.toc = toc;
    }

    public final String getToc() {
        return toc;
    }
}
